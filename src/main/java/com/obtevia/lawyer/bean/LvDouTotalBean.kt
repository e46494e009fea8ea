/*
 * Mutable pair of a join flag and a total, starting at false and zero.
 */
package com.obtevia.lawyer.bean

class LvDouTotalBean {
    /**
     * 是否参加
     */
    var join: Boolean = false
    var total: Int = 0
}
