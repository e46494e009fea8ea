/*
 * Mutable fields let a parser create the prize empty and set each value afterwards; counts start
 * at 0 and texts start empty.
 */
package com.obtevia.lawyer.bean

/**
 * A prize of the points activity. Every field has a default, so it builds with no arguments.
 */
class LvDouProductBean {
    var id: Int = 0

    /**
     * 奖品名称
     */
    var name: String = ""

    /**
     * 备注
     */
    var remark: String = ""

    /**
     * 库存
     */
    var stock: Int = 0

    /**
     * 兑换所需律豆
     */
    var exchangeCondition: Int = 0
}
