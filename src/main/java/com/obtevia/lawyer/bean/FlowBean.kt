/*
 * Groups six Int counters; only balance is a var, so it alone can change after construction.
 */
package com.obtevia.lawyer.bean

data class FlowBean(
        val bidStata: Int,
        val clueQuantityToday: Int,
        val unreadClueQuantity: Int,
        val clueQuantityYesterday: Int,
        var balance:Int,
        val bidQuantityEffective: Int
)
