package com.welletix.event;

/**
 * The unread marks changed (system messages read): screens showing red dots redraw.
 */
public class RedUpdateEvent {
}
