/*
 * Event that carries one AssistantMessage, set once by the constructor and read back through its
 * getter.
 */
package com.welletix.im.model.event;

import com.welletix.im.aidl.AssistantMessage;

/**
 * A mass message arrived.
 */
public class MassRefreshEvent {
    private AssistantMessage massMessage;

    public MassRefreshEvent(AssistantMessage massMessage) {
        this.massMessage = massMessage;
    }

    public AssistantMessage getMassMessage() {
        return massMessage;
    }
}
