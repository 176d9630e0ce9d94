package com.pelsatro.core.common.define;

/**
 * Third-party account platforms a login request can name.
 */
public enum PlatformDef {
    GOOGLE("google"),
    FACEBOOK("facebook");

    private final String platformName;

    PlatformDef(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformName() {
        return platformName;
    }
}
