package com.obtevia.lawyer.fragment

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 获取律师用户数据
 */
class HomeGetUserLawyerOnSuccessHttpBean : TypeToken< HttpBean<JSONObject> >()
