package com.obtevia.lawyer.bean

/**
 * Answer envelope filled by Gson; data is null when the answer has none.
 */
data class HttpResult<T>(val data: T)
