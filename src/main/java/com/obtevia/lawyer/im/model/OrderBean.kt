/*
 * The constructor properties are read-only, and isChecked is the only mutable one. As a plain
 * class it compares by reference, not by field values. Times stay as text; for example, createTime
 * "1000" needs toLong() before arithmetic.
 */
package com.obtevia.lawyer.im.model

/**
 * An order of a conversation (Gson). type, state and questionType are enum names; the times are
 * epoch ms as text. isChecked is the local choice in the order lists.
 */
class OrderBean(val tradeId: String,
                val imGroupId: String?,
                val userId: String?,
                val type: String,
                val state: String,
                val questionType: String,
                val questionTypeName: String?,
                val category: String?,
                val content: String?,
                val location: String?,
                val goodsName: String?,
                val goodsType: String?,
                val serviceContent: String?,
                val serviceUserIncome: String?,
                val deliverablesType: String?,
                val createTime: String,
                val timeout: String?,
                val reassignTimeout: String?,
                val allowAssign: Boolean) {
    /**
     * Not a constructor parameter, so building an OrderBean never sets it; it starts false.
     */
    var isChecked: Boolean = false
}
