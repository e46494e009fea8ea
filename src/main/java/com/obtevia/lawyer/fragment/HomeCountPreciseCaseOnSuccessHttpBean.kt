package com.obtevia.lawyer.fragment

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 统计数据
 */
class HomeCountPreciseCaseOnSuccessHttpBean : TypeToken< HttpBean<JSONObject> >()
