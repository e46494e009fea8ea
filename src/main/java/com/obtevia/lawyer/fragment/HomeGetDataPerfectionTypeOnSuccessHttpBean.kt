package com.obtevia.lawyer.fragment

import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean

/**
 * 资料完善状态
 */
class HomeGetDataPerfectionTypeOnSuccessHttpBean : TypeToken< HttpBean<Int> >()
