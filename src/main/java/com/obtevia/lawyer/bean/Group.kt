/*
 * Immutable pair of a total count and a group label.
 */
package com.obtevia.lawyer.bean

data class Group(
    val total: Int,
    val group: String
)
