package com.obtevia.lawyer.bean

/**
 * 合作聊天
 */
data class CoopertionChatBean(
    val appraisedPrice: Int,
    val consultId: String,
    val cooperationState: Boolean,
    val inputMessage: String,
    val inputState: Int,
    val isContact: Boolean,
    val lawyerHead: String,
    val lawyerId: Int,
    val lawyerName: String,
    val lawyerPhone: Any,
    val message: String,
    val operationId: String,
    val title: String,
    val viewPoint: Int

)
