// Stand-in for com.lhc.webviewjsbridge.ResponseHandler (WebViewJsBridge, not served): the answer to one bridge call.
package com.lhc.webviewjsbridge;

public interface ResponseHandler<T> {
    void complete(T data);
}
