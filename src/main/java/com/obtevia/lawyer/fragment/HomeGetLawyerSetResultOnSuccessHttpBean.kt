package com.obtevia.lawyer.fragment

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 获取律师设置结果
 */
class HomeGetLawyerSetResultOnSuccessHttpBean : TypeToken< HttpBean<JSONObject> >()
