// Stand-in for the Weex SDK's WXException (the Weex SDK is not served): a failed registration.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String msg) {
        super(msg);
    }
}
