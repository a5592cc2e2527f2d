package com.welletix.im.aidl.body;

import java.io.Serializable;

/**
 * Common base of the message bodies. Bodies travel inside ChatMessage, which is Serializable and
 * goes through Intents, so every body is Serializable too.
 */
public class BaseBody implements Serializable {
}
