/*
 * Kinds of SdkEvent: init result, pay request and result, and share result.
 */
package com.pelsatro.core.common.constant;

public enum SdkEventType {
    INIT_RES,
    PAY_REQ,
    PAY_RES,
    SHARE_RES
}
