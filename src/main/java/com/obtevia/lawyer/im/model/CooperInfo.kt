/*
 * Immutable value holder in which id, provinceName and every numeric field must be passed, while
 * the remaining text fields default to null and may be omitted.
 */
package com.obtevia.lawyer.im.model

/**
 * As a data class, equality and hashing use all twenty fields, so entries sharing an id but
 * differing in any field are unequal.
 */
data class CooperInfo(
        val id: String,
        val title: String? = null,
        val content: String? = null,
        val provinceName: String,
        val cityName: String? = null,
        val areaName: String? = null,
        val queryTypeName: String? = null,
        val typeName: String? = null,
        val onlyName: String? = null,  //名称
        val conversationId: String? = null,
        val HeadImage: String? = null,
        val appraisedPrice: Int,
        val consultType: Int,
        val provinceId: Int,
        val cityId: Int,
        val queryType: Int,
        val type: Int,
        val lawyerId: Int,
        val serviceLawyerId: Long,
        val consultState: Int
)
