/*
 * Maps the integer status of a third-party login to a constant.
 */
package com.pelsatro.core.common.define;

/**
 * Status codes a third-party login module reports in ThirdLoginResultEvent.
 */
public enum ThirdLoginStatus {
    UNKNOWN(-1),
    SUCCESS(0),
    AUTHFAIL(1),
    CANCEL(2),
    LOGOUT_SUCCESS(3);

    private final int code;

    ThirdLoginStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in order; a code with no matching constant, such as 7, maps to UNKNOWN rather
     * than null, so callers need no null check.
     */
    public static ThirdLoginStatus fromStatusCode(int code) {
        for (ThirdLoginStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
