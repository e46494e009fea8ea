/*
 * Holds a single lawyerId, so data class equality depends on that one Int.
 */
package com.obtevia.lawyer.bean

data class DataX(
    val lawyerId: Int
)
