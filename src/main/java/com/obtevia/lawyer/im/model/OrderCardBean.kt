package com.obtevia.lawyer.im.model

/**
 * Content of an order card: type is the OrderTypeEnum value, state the OrderStateEnum value,
 * questionType 1 (快问) or 2 (专问), timeOut the epoch ms at which the order is released.
 */
class OrderCardBean(val tradeId: String,
                    val type: Int,
                    val state: Int,
                    val questionType: Int,
                    val content: String?,
                    val category: String?,
                    val city: String?,
                    val money: String?,
                    val timeOut: Long)
