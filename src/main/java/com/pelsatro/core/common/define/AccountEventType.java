/*
 * Login and logout, each as a request and as a matching result.
 */
package com.pelsatro.core.common.define;

public enum AccountEventType {
    LOGIN_REQ,
    LOGOUT_REQ,
    LOGIN_RES,
    LOGOUT_RES
}
