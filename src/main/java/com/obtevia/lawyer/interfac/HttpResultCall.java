/*
 * Two-method callback that pairs a raw response body on success with a message on failure.
 */
package com.obtevia.lawyer.interfac;

/**
 * Answer of one WebHttp request, delivered on the main thread: OnSuccess gets the raw body of a 2xx
 * answer, OnFail the server's "msg" (or the HTTP status, or the network error).
 */
public interface HttpResultCall {
    void OnSuccess(String result);

    void OnFail(String msg);
}
