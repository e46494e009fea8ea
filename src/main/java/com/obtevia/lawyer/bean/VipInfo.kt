/*
 * Describes one VIP record for a lawyer: ids, platform, VIP type, Float price, status, and
 * service, payment and creation times, all kept as Strings.
 */
package com.obtevia.lawyer.bean

data class VipInfo(
    val id: Long,
    val lawyerId: Int,
    val platform: Int,
    val vipType: Int,
    val price: Float,
    val status: Int,
    val lawyerName: String,
    val serviceStartTime: String,
    val serviceEndTime: String,
    val payTime: String,
    val createTime: String
)
