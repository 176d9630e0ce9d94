/*
 * Carries the share target, title, text and link from the game into the share request. Fields are
 * written only through the Builder and read back by getters.
 */
package com.pelsatro.core.common.share;

/**
 * What the game shares and where.
 */
public class ShareObject {
    private String sharePlatform;
    private String title;
    private String content;
    private String url;

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * build hands back the object being filled, not a copy, so later setter calls on the same
     * Builder still change it. Fields never set stay null, as in the test's share that gives no
     * title or url.
     */
    public static class Builder {
        private final ShareObject object = new ShareObject();

        public Builder sharePlatform(String sharePlatform) {
            object.sharePlatform = sharePlatform;
            return this;
        }

        public Builder title(String title) {
            object.title = title;
            return this;
        }

        public Builder content(String content) {
            object.content = content;
            return this;
        }

        public Builder url(String url) {
            object.url = url;
            return this;
        }

        public ShareObject build() {
            return object;
        }
    }
}
