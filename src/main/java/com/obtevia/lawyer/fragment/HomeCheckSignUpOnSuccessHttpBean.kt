package com.obtevia.lawyer.fragment

import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 报名检查结果
 */
class HomeCheckSignUpOnSuccessHttpBean : TypeToken<HttpBean<Boolean>>()
