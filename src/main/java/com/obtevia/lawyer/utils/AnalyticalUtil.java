/*
 * Builds a fresh AnalyticalBean on every call, so a caller may change it, as HLAnalyticsModule
 * does with the spm.
 */
package com.obtevia.lawyer.utils;

import com.obtevia.lawyer.bean.AnalyticalBean;

/**
 * 用户行为分析的基础信息（用户、城市、版本）
 */
public class AnalyticalUtil {

    /**
     * Reads the basics again from the stored login (the user may have changed since the last call).
     */
    public static AnalyticalBean getAnalyticalBasicInfo() {
        return new AnalyticalBean();
    }
}
