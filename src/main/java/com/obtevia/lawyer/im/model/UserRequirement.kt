/*
 * Pairs a trade id with its requirement text; plain class, identity equality.
 */
package com.obtevia.lawyer.im.model

class UserRequirement(
    val tradeId: String,//	订单号
    val userRequirement: String//	需求
)
