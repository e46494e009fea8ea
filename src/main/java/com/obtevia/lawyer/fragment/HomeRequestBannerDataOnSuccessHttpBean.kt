package com.obtevia.lawyer.fragment

import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.bean.BannerBean

/**
 * 轮播图数据
 */
class HomeRequestBannerDataOnSuccessHttpBean : TypeToken<HttpBean<List<BannerBean>>>()
