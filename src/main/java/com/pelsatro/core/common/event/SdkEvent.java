package com.pelsatro.core.common.event;

import com.pelsatro.core.common.constant.SdkEventType;

/**
 * Base of the events the SDK handlers switch on; each subclass names its type.
 */
public abstract class SdkEvent {
    private final SdkEventType eventType;

    protected SdkEvent(SdkEventType eventType) {
        this.eventType = eventType;
    }

    public SdkEventType getEventType() {
        return eventType;
    }
}
