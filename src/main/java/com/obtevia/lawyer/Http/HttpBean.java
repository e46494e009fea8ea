/*
 * Generic holder of a response's payload and message, with getters only; Gson writes the private
 * fields directly, so no setters are needed.
 */
package com.obtevia.lawyer.Http;

/**
 * The server's answer envelope, filled by Gson: data is null when the answer has none.
 */
public class HttpBean<T> {
    private T data;
    private String msg;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
