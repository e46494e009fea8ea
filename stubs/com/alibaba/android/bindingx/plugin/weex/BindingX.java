// Stand-in for the BindingX Weex plugin (not served): gesture and animation bindings need the Weex renderer, so nothing is registered.
package com.alibaba.android.bindingx.plugin.weex;

public class BindingX {
    public static void register() {
    }
}
