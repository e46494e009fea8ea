/*
 * Immutable value holder with fourteen non-null fields; the generated equals, hashCode and copy
 * cover all of them, and lawyerPhone accepts values of any type.
 */
package com.obtevia.lawyer.bean

data class Data(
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
