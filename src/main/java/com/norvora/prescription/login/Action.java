/*
 * Action tags that LoginAPI sets on its login and verification-code requests.
 */
package com.norvora.prescription.login;

public class Action {
    public final static String LOGIN_ACTION = "login";
    public final static String VERIFY_CODE_ACTION = "verify-code";
    public final static String VOICE_VERIFY_CODE_ACTION = "voice-verify-code";
}
