/*
 * Immutable record of one goods entry; as a data class it gets equality, hashing, copy and
 * toString from all thirteen constructor properties.
 */
package com.obtevia.lawyer.im.model

data class RecommendBean(
        val goodsInfo: String,
        val goodsName: String,
        val goodsStatus: Int,
        val goodsStatusName: String,
        val id: Long,
        val info: String,
        val num: Int,
        val openNum: Int,
        val price: Float,
        val serviceDay: String,
        val status: Int,
        val statusName: String,
        val entityInfo: String)
