/*
 * Pairs description strings with prices for base, telephone and video services, plus a fast price.
 */
package com.obtevia.lawyer.bean

data class Top(
    val dis: String,
    val fastPrice: Double,
    val price: Double,
    val telDis: String,
    val telPrice: Double,
    val videoDis: String,
    val videoPrice: Double
)
