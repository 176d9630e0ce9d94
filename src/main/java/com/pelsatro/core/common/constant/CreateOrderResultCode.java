package com.pelsatro.core.common.constant;

/**
 * Result of the create-order stage; SUCCESS and NULL have the same codes as in PayResultCode.
 */
public enum CreateOrderResultCode {
    SUCCESS(0, "success"),
    NULL(-1, "not reached"),
    FAIL(1, "create order failed");

    private final int code;
    private final String des;

    CreateOrderResultCode(int code, String des) {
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
