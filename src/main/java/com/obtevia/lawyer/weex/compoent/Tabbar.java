/*
 * Weex component whose only code is a constructor that passes the instance and ref to WXComponent.
 */
package com.obtevia.lawyer.weex.compoent;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

/**
 * 页面标签栏组件 hl-tabbar（其页面由 hl-tabbar-page 提供）
 */
public class Tabbar extends WXComponent {

    public Tabbar(WXSDKInstance instance, String ref) {
        super(instance, ref);
    }
}
