/*
 * Holds one server reply, read-only through getters; the presenters count it a success only when
 * code is 1 and data is non-null.
 */
package com.huawei.iphone.domain;

/**
 * One answer of the app's server: code 1 is success, data its body, message the server's text.
 */
public class ResultInfo<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
