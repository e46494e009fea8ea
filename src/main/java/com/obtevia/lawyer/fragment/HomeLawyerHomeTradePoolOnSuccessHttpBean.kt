package com.obtevia.lawyer.fragment

import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.bean.HomeDataBean

/**
 * 首页交易池数据
 */
class HomeLawyerHomeTradePoolOnSuccessHttpBean : TypeToken<HttpBean<HomeDataBean>>()
