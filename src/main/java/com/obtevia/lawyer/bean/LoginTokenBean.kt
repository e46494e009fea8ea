/*
 * Holds one account's profile, location, messaging and token values as an immutable data class.
 * Every property is non-null and has no default, so a value must be supplied for each one when an
 * instance is built.
 */
package com.obtevia.lawyer.bean

/**
 * Because this is a data class, equals, hashCode, copy and the componentN functions are generated
 * and cover every constructor property, including loginCode and decodeToken.
 */
data class LoginTokenBean(
    val accountState: Int,
    val addTime: String,
    val auditing: Int,
    val city: String,
    val cityId: Int,
    val dataPerfectTotal: Double,
    val globalUserId: String,
    val headUrl: String,
    val imToken: String,
    val imUserId: String,
    val integral: Int,
    val lawofficename: String,
    val lawyerDuty: String,
    val lawyerHomePageUrl: String,
    val lawyerId: Long,
    val mobilePhone: String,
    val name: String,
    val photo: String,
    val province: String,
    val provinceId: Int,
    val pushAlias: String,

    val realNameType: Int,
    val token: String,
    val userType: Int,
    val vipType: Int,
    val loginCode: Int,
    val decodeToken: String
) {
    /**
     * Replaces the generated toString and prints each property except loginCode and decodeToken,
     * so those two never appear in this output.
     */
    override fun toString(): String {
        return "LoginTokenBean(accountState=$accountState, addTime='$addTime', auditing=$auditing, " +
                "city='$city', cityId=$cityId, dataPerfectTotal=$dataPerfectTotal, " +
                "globalUserId='$globalUserId', headUrl='$headUrl', imToken='$imToken', " +
                "imUserId='$imUserId', integral=$integral, lawofficename='$lawofficename', " +
                "lawyerDuty='$lawyerDuty', lawyerHomePageUrl='$lawyerHomePageUrl', lawyerId=$lawyerId, " +
                "mobilePhone='$mobilePhone', name='$name', photo='$photo', province='$province', " +
                "provinceId=$provinceId, pushAlias='$pushAlias', realNameType=$realNameType, " +
                "token='$token', userType=$userType, vipType=$vipType)"
    }
}
