package com.obtevia.lawyer.fragment

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 获取服务状态
 */
class HomeGetServiceStateOnSuccessHttpBean : TypeToken< HttpBean<JSONObject> >()
