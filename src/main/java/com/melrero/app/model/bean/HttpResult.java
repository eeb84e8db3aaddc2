/*
 * The three private fields have no setters, so a reflective parse such as Gson fills them. With a
 * raw HttpResult class, data comes back as a generic map, so callers map it again to a concrete
 * type.
 */
package com.melrero.app.model.bean;

/**
 * One server reply: a result code (0 success, 1 no such user, negative codes per request), its
 * message and the payload.
 */
public class HttpResult<T> {
    private int resultCode;
    private String resultInfo;
    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResult{resultCode=" + resultCode + ", resultInfo='" + resultInfo + "', data=" + data + "}";
    }
}
