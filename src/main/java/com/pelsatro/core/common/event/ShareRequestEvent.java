/*
 * A share request for one platform, built with Builder. Only platform and shareObject have
 * getters; activity is stored but this class offers no way to read it.
 */
package com.pelsatro.core.common.event;

import android.app.Activity;

import com.pelsatro.core.common.share.ShareObject;

/**
 * Asks the share module of the platform to share the object.
 */
public class ShareRequestEvent {
    /**
     * The platform is a free string; nothing here checks it against a known list.
     */
    private String platform;
    private Activity activity;
    private ShareObject shareObject;

    public String getPlatform() {
        return platform;
    }

    public ShareObject getShareObject() {
        return shareObject;
    }

    public static class Builder {
        private final ShareRequestEvent event = new ShareRequestEvent();

        public Builder platform(String platform) {
            event.platform = platform;
            return this;
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder shareObject(ShareObject shareObject) {
            event.shareObject = shareObject;
            return this;
        }

        /**
         * Returns the instance that the setters filled, not a copy.
         */
        public ShareRequestEvent build() {
            return event;
        }
    }
}
