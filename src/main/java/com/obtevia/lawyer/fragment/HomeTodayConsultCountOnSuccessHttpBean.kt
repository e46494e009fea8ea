package com.obtevia.lawyer.fragment

import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 今日咨询人次
 */
class HomeTodayConsultCountOnSuccessHttpBean : TypeToken<HttpBean<Int>>()
