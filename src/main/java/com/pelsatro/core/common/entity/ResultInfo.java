/*
 * An immutable pair of code and message, used as the payload of share and account results.
 */
package com.pelsatro.core.common.entity;

public class ResultInfo {
    private final int code;
    private final String msg;

    public ResultInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
