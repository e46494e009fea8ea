package com.obtevia.lawyer.fragment

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 开通状态
 */
class HomeOpenStatusOnSuccessHttpBean : TypeToken< HttpBean<JSONObject> >()
