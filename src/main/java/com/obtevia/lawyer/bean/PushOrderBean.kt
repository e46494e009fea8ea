package com.obtevia.lawyer.bean

/**
 * A new-order push (Gson). closeTime is the epoch ms at which the order can no longer be taken;
 * keyId is the trade id and qType the OrderTypeEnum value.
 */
data class PushOrderBean(val closeTime: Long,
                         val type: String?,
                         var content: String?,
                         val category: String?,
                         val goodsAttributes: List<GoodsDataBean>?,
                         val money: String?,
                         val province: String?,
                         val city: String?,
                         val goodsName: String?,
                         val keyId: String?,
                         val qType: Int)
