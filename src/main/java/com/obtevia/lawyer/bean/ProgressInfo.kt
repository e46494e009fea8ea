/*
 * Pairs a non-null Int total with a non-null list of Group.
 */
package com.obtevia.lawyer.bean

data class ProgressInfo(val total: Int,
                        val detail: List<Group>)
