/*
 * Outcome of a share as an int code: 0 success, 1 cancelled, 2 failed.
 */
package com.pelsatro.core.common.define;

public enum ShareResult {
    SUCCESS(0),
    CANCEL(1),
    FAIL(2);

    private final int code;

    ShareResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
