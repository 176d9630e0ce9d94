/*
 * Result codes of SDK initialization: 0 for success and 1 when there is no network, each with a
 * message written for the user.
 */
package com.pelsatro.core.common.constant;

public enum InitResultCode {
    SUCCESS(0, "success"),
    FAIL_NONETWORK(1, "No network connection. Please check your network and try again.");

    private final int code;
    private final String des;

    InitResultCode(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
