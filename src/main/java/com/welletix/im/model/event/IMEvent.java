package com.welletix.im.model.event;

/**
 * Tells the chat's caller that a message was sent.
 */
public class IMEvent {
}
