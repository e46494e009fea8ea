/*
 * Matches the exact, case-sensitive constant name and returns its typeInt; for example, "SETTLE"
 * gives 6 and "settle" gives 0.
 */
package com.obtevia.lawyer.enums

/**
 * Order state names to the numbers the app stores per trade ("order_state" + tradeId).
 */
class OrderState {
    companion object {
        /**
         * Unknown names give 0, like NO_PAY.
         */
        fun getValueByName(name: String): Int =
            OrderStateEnum.values().firstOrNull { it.name == name }?.typeInt ?: 0
    }
}
