/*
 * Returns the name of the first constant whose typeInt equals value, so a shared number resolves
 * to the earlier constant.
 */
package com.obtevia.lawyer.enums

/**
 * Order type numbers (qType, card type) to their OrderTypeEnum names.
 */
class OrderType {
    companion object {
        /**
         * Unknown numbers give "".
         */
        fun getNameByValue(value: Int): String =
            OrderTypeEnum.values().firstOrNull { it.typeInt == value }?.name ?: ""
    }
}
