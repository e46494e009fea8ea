/*
 * typeInt runs from 0 to 11 in declaration order, so ordinal equals typeInt, and content holds
 * each state's Chinese label.
 */
package com.obtevia.lawyer.enums

/**
 * 订单状态
 */
enum class OrderStateEnum(val typeInt: Int, val content: String) {
    NO_PAY(0, "未支付"),
    PAY_SUCCESS(1, "支付成功"),
    CANCEL(2, "已取消"),
    WAIT_SERVICE(3, "待服务"),
    SERVICE_ING(4, "服务中"),
    SERVICE_SUCCESS(5, "服务成功"),
    SETTLE(6, "已结算"),
    COMPLAINT(7, "投诉"),
    COMPLAINT_SUCCESS(8, "投诉完成"),
    COMPLAINT_FAIL(9, "投诉失败"),
    DELETE(10, "删除"),
    CLOSE(11, "关闭"),
}
