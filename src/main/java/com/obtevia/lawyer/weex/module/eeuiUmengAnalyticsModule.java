package com.obtevia.lawyer.weex.module;

import com.taobao.weex.common.WXModule;

/**
 * JS 模块 HLUmengAnalytics（注册于 MyApplication；友盟页面统计由 obtevia 模块的 umeng* 方法提供）
 */
public class eeuiUmengAnalyticsModule extends WXModule {
}
