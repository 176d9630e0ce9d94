package com.pelsatro.core.common.constant;

/**
 * Result of the payment stage. GooglePayManager also fills the create-order and notify-server
 * slots from it, so SUCCESS and NULL share their codes with those enums and every other code
 * differs from both.
 */
public enum PayResultCode {
    SUCCESS(0, "success"),
    NULL(-1, "not reached"),
    FINISH(1, "finished"),
    FAIL(2, "payment failed"),
    CANCEL(3, "payment cancelled"),
    UNSUPPORT(4, "Google Play services are not supported"),
    NOTCONNECT(5, "billing service not connected"),
    NOPRODUCT(6, "product not found"),
    NOTIFYSTOREFAIL(7, "store could not confirm the purchase");

    private final int code;
    private final String des;

    PayResultCode(int code, String des) {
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
