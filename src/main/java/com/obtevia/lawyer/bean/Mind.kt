/*
 * Immutable record of content, a money amount, a creation time and contact fields, all required.
 */
package com.obtevia.lawyer.bean

data class Mind(

    val appellation: String,
    val content: String,
    val createTime: Long,
    val lawyerId: Int,
    val lawyerName: String,
    val money: Double,
    val phone: String
)
