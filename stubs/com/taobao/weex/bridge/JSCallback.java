// Stand-in for the Weex SDK's JSCallback (the Weex SDK is not served): the answer channel to a page's JS.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
