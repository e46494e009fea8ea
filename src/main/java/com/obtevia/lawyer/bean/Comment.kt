/*
 * Immutable data class bundling content, a Double grade, reply, lawyer and trade identifiers.
 */
package com.obtevia.lawyer.bean

data class Comment(val appellation: String, val content: String, val createTime: Long,
                   val grade: Double, val lawyer: String, val lawyerId: Int, val phone: String,
                   val reply: String, val time: String, val tradeId: String)
