/*
 * Top-level response holding a status code, a message and one Result.
 */
package com.obtevia.lawyer.bean

data class TencentMapAdreesBean(
    val message: String,
    val result: Result,
    val status: Int
)
