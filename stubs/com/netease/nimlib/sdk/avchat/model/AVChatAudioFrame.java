// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk.avchat.model;

/** A type the state observer names; no media runs here, so none is made. */
public class AVChatAudioFrame {
}
