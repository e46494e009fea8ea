// Stand-in for the Weex plugin loader (not served): the app ships no Weex plugins to load.
package com.alibaba.weex.plugin.loader;

import android.content.Context;

public class WeexPluginContainer {
    public static void loadAll(Context context) {
    }
}
