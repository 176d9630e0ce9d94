package com.pelsatro.core.common.constant;

/**
 * Result of the notify-server stage; SUCCESS and NULL have the same codes as in PayResultCode.
 */
public enum NotifyServerResultCode {
    SUCCESS(0, "success"),
    NULL(-1, "not reached"),
    FAIL(1, "notify server failed");

    private final int code;
    private final String des;

    NotifyServerResultCode(int code, String des) {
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
