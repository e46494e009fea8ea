// Stand-in for the Weex SDK's WXComponent (the Weex SDK is not served): a node of a rendered page.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;

import java.util.HashSet;
import java.util.Set;

public class WXComponent {
    private final WXSDKInstance instance;
    private final String ref;
    private final Set<String> events = new HashSet<>();

    public WXComponent(WXSDKInstance instance, String ref) {
        this.instance = instance;
        this.ref = ref;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getRef() {
        return ref;
    }

    /** The event types the page's JS listens for on this node (none without a JS engine). */
    public Set<String> getEvents() {
        return events;
    }
}
