package com.obtevia.lawyer.im.model

/**
 * Content of a comment-tip or order-finish card; type is the OrderTypeEnum value (12 = instant).
 */
class CommentTipBean(val content: String?,
                     val tradeId: String?,
                     val type: Int)
