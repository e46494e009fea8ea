/*
 * Exposes analyticsOnEvent to Weex pages. It merges the basic user information, the spm and the
 * page's parameters into one JSON object and sends it to Umeng as a single event.
 */
package com.obtevia.lawyer.weex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.bean.AnalyticalBean;
import com.obtevia.lawyer.utils.AnalyticalUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户行为埋点：事件带上基础信息（用户、城市、版本）、埋点参数 spm 和页面传来的参数，上报友盟
 */
public class HLAnalyticsModule extends WXModule {

    @JSMethod
    public void analyticsOnEvent(String eventId, JSONObject params, String spm) {
        AnalyticalBean bean = AnalyticalUtil.getAnalyticalBasicInfo();
        bean.setSpm(spm);
        // fastjson turns the bean into a JSONObject, which is a Map, the form that onEventObject
        // takes.
        JSONObject event = (JSONObject) JSON.toJSON(bean);
        if (params != null) {
            // The page parameters are added last, so a key they share with the basic information
            // overrides it.
            event.putAll(params);
        }
        MobclickAgent.onEventObject(MyApplication.Companion.getContext(), eventId, event);
    }
}
