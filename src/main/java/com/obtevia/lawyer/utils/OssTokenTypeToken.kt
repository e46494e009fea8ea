/*
 * Gson type token that keeps the generic argument of HttpBean<OssTokenBean> when parsing.
 */
package com.obtevia.lawyer.utils

import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.bean.OssTokenBean

internal class OssTokenTypeToken : TypeToken<HttpBean<OssTokenBean>>() {}
