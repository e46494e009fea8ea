/*
 * Holds one order card's 22 fields, each a non-null String, including the time, fee and income
 * values, and prints all of them in toString.
 */
package com.obtevia.lawyer.im.model

/**
 * This is a plain class, not a data class, so equals and hashCode use identity: two cards with
 * identical fields are not equal.
 */
class ShopCardBean(
    val id: String,
    val imGroupId: String,//群号
    val tradeId: String,//	订单号
    val state: String,
    val content: String,
    val cityId: String,
    val city: String,//区域
    val categoryId: String,//用户需求的类目
    val createTime: String,//订单时间
    val timeout: String,//订单过期时间
    val timeOut: String,//订单过期时间
    val serviceUserIncome: String,
    val msg: String,
    val type: String,//消息类型
    val questionType: String,
    val fee: String,
    val goodsAttributes: String,//商品的特属类型
    val serviceContent: String,//服务要求
    val goodsName: String,
    val mallTrade: String,
    val category: String,//商品类别
    val userPhone: String

) {
    /**
     * Lists every property in declaration order, in data-class style, because this class gets no
     * generated toString.
     */
    override fun toString(): String {
        return "ShopCardBean(id='$id', imGroupId='$imGroupId', tradeId='$tradeId', state='$state', content='$content', cityId='$cityId', city='$city', categoryId='$categoryId', createTime='$createTime', timeout='$timeout', timeOut='$timeOut', serviceUserIncome='$serviceUserIncome', msg='$msg', type='$type', questionType='$questionType', fee='$fee', goodsAttributes='$goodsAttributes', serviceContent='$serviceContent', goodsName='$goodsName', mallTrade='$mallTrade', category='$category', userPhone='$userPhone')"
    }

}
