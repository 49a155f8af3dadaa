/*
 * Holds the fields shared by server responses. success and code are read separately, and msg is
 * the only field with a setter, so callers may replace the message.
 */
package com.lanrerix.common.v1.model.entity;

/**
 * The envelope of every server answer: success flag, code ("200" is success) and message.
 */
public class BaseResponse {
    private boolean success;
    private String code;
    private String msg;

    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
