// Stand-in for the Weex SDK's WXBridgeManager (the Weex SDK is not served; there is no JS engine to bridge to).
package com.taobao.weex.bridge;

import java.util.Map;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignored here, while Weex's passes the config on to its JS framework.
     */
    public static void updateGlobalConfig(String config) {
    }

    /** Fires an event on a node; a stand-in page root declares no events, so no node listens. */
    public void fireEventOnNode(String instanceId, String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
    }
}
