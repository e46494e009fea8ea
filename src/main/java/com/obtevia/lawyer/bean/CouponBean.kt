/*
 * Mutable holder for one coupon; fastjson sets each var through its setter.
 */
package com.obtevia.lawyer.bean

/**
 * One coupon of the coupon feed: shown from timeStamp (ms) for duration ms. Parsed by fastjson.
 */
class CouponBean {
    var timeStamp: Long = 0
    /**
     * Nullable, unlike timeStamp, so readers must handle null as well as 0.
     */
    var duration: Long? = 0
    var price: String? = null
    var title: String? = null
    var content: String? = null
    var notice: String? = null
    var rule: String? = null
}
