package com.obtevia.lawyer.weex.module;

import com.taobao.weex.common.WXModule;

/**
 * JS 模块 HLEvent（注册于 MyApplication；调用它的页面不在本工程中，故没有方法）
 */
public class HLEventModule extends WXModule {
}
