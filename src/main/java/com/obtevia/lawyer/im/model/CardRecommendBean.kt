package com.obtevia.lawyer.im.model

/**
 * 发送律师名片消息对应的消息体
 */

data class CardRecommendBean(
        val name: String,
        val phone: String,
        val headImg: String,
        val serviceNum: Int,
        val colligationScore: String,
        val homepageUrl: String,
        val lawofficename: String
)
