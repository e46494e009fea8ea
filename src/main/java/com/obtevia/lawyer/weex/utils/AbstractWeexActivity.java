package com.obtevia.lawyer.weex.utils;

import androidx.fragment.app.FragmentActivity;

/**
 * 承载 weex 页面的原生页面基类：子类自行创建 WXSDKInstance 并渲染页面（如 HomeRouterActivity 的 index 页）
 */
public abstract class AbstractWeexActivity extends FragmentActivity {
}
