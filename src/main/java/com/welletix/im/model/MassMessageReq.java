package com.welletix.im.model;

import java.io.Serializable;

/**
 * The message part of a mass-send request (MassReq.chatMessage).
 */
public class MassMessageReq implements Serializable {
}
