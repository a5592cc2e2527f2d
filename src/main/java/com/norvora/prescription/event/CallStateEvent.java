/*
 * Event object that carries a CallStateEnum value describing the state of a network call.
 */
package com.norvora.prescription.event;

import com.welletix.avchatkit.constant.CallStateEnum;

/**
 * 功能描述：网络通话情况
 */
public class CallStateEvent {

    public CallStateEvent(CallStateEnum state) {
        this.state = state;
    }

    public CallStateEnum state;
}
