package com.obtevia.lawyer.fragment

import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.bean.FlowBean

/**
 * 流水汇总
 */
class HomeSummeryOnSuccessHttpBean : TypeToken<HttpBean<FlowBean>>()
