package com.welletix.sailerxwalkview.event;

import com.welletix.im.model.RichLinkModel;

/**
 * A rich link a page asked to send into the chat, posted on EventBus.
 */
public class RichLinkModelEvent extends RichLinkModel {
}
