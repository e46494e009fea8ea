/*
 * Immutable data class holding a card's group, trade, lawyer and user ids plus a Long expiry;
 * equality and hashing come from all seven properties.
 */
package com.obtevia.lawyer.im.model

data class ShopRecommendBean(
    val cardType: String,
    val content: String,
    val imGroupId: String,//群号
    val lawyerId: Long,//服务者id
    val timeOut: Long,//订单过期时间
    val tradeId: String,//订单号
    val userId: Long//买家
) {
    override fun toString(): String {
        return "ServiceRecommendBean(cardType='$cardType', content='$content', imGroupId='$imGroupId', lawyerId=$lawyerId, timeOut=$timeOut, tradeId='$tradeId', userId=$userId)"
    }
}
