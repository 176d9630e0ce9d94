/*
 * Built only through Builder, whose constructor takes the event type, so no request exists without
 * one. Activity, fragment, platform and ignoreCache are optional. The constructor is private, so
 * the builder cannot be skipped.
 */
package com.pelsatro.core.common.event.account;

import android.app.Activity;
import android.app.Fragment;

import com.pelsatro.core.common.define.AccountEventType;
import com.pelsatro.core.common.define.PlatformDef;

/**
 * Asks the account module of a platform to log in or out.
 */
public class AccountRequestEvent {
    private final AccountEventType eventType;
    private Activity activity;
    /**
     * Uses android.app.Fragment, not a support-library or AndroidX fragment.
     */
    private Fragment fragment;
    private PlatformDef accountPlatform;
    /**
     * Stays false when the builder does not set it.
     */
    private boolean ignoreCache;

    private AccountRequestEvent(AccountEventType eventType) {
        this.eventType = eventType;
    }

    public AccountEventType getEventType() {
        return eventType;
    }

    public PlatformDef getAccountPlatform() {
        return accountPlatform;
    }

    public static class Builder {
        private final AccountRequestEvent event;

        public Builder(AccountEventType eventType) {
            event = new AccountRequestEvent(eventType);
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            event.fragment = fragment;
            return this;
        }

        public Builder accountPlatform(PlatformDef accountPlatform) {
            event.accountPlatform = accountPlatform;
            return this;
        }

        public Builder ignoreCache(boolean ignoreCache) {
            event.ignoreCache = ignoreCache;
            return this;
        }

        public AccountRequestEvent build() {
            return event;
        }
    }
}
