/*
 * Price record; data class equality compares activityTime by array reference, not by contents.
 */
package com.obtevia.lawyer.bean

data class GoodsPrice(
        val goodsName: String,
        val originalPrice: Int,
        val presentPrice: Int,
        val type: Int,
        val activityTime: Array<String>
)
