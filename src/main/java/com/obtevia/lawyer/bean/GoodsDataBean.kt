/*
 * Name/value pair that defaults to nulls; value can be reassigned, name cannot.
 */
package com.obtevia.lawyer.bean

data class GoodsDataBean(
        var value: String? = null,
        val name: String? = null
)
