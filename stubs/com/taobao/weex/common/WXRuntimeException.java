// Stand-in for the Weex SDK's WXRuntimeException (the Weex SDK is not served).
package com.taobao.weex.common;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException(String msg) {
        super(msg);
    }
}
