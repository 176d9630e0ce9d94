/*
 * Both fields are final and set in the constructor, unlike the builder-based account events, so
 * the event cannot change once created.
 */
package com.pelsatro.core.common.event.account;

import com.pelsatro.core.common.define.AccountEventType;
import com.pelsatro.core.common.define.PlatformDef;

/**
 * A login or logout asked for on a platform.
 */
public class SdkAccountEvent {
    private final AccountEventType eventType;
    private final PlatformDef platformDef;

    public SdkAccountEvent(AccountEventType eventType, PlatformDef platformDef) {
        this.eventType = eventType;
        this.platformDef = platformDef;
    }

    public AccountEventType getEventType() {
        return eventType;
    }

    public PlatformDef getPlatformDef() {
        return platformDef;
    }
}
