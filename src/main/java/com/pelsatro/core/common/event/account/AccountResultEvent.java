/*
 * A login or logout outcome. The event type is fixed when the builder is constructed, and res, a
 * code and a message, is optional.
 */
package com.pelsatro.core.common.event.account;

import com.pelsatro.core.common.define.AccountEventType;
import com.pelsatro.core.common.entity.ResultInfo;

public class AccountResultEvent {
    private final AccountEventType eventType;
    private ResultInfo res;

    private AccountResultEvent(AccountEventType eventType) {
        this.eventType = eventType;
    }

    public AccountEventType getEventType() {
        return eventType;
    }

    /**
     * Returns null when the builder's res was never called.
     */
    public ResultInfo getRes() {
        return res;
    }

    public static class Builder {
        private final AccountResultEvent event;

        public Builder(AccountEventType eventType) {
            event = new AccountResultEvent(eventType);
        }

        public Builder res(ResultInfo res) {
            event.res = res;
            return this;
        }

        public AccountResultEvent build() {
            return event;
        }
    }
}
