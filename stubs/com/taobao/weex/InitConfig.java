// Stand-in for the Weex SDK's InitConfig (the Weex SDK is not served): the engine's start options.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {
    /**
     * No getter reads this back here, unlike Weex's InitConfig, which has getImgAdapter.
     */
    private IWXImgLoaderAdapter imgAdapter;

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
