/*
 * Immutable data class carrying a single adcode string value.
 */
package com.obtevia.lawyer.bean

data class AdInfo(
    val adcode: String
)
