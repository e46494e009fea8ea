/*
 * Pairs a banner image URL with the URL it links to.
 */
package com.obtevia.lawyer.bean

data class BannerBean(
    val imgUrl : String,
    val linkUrl : String
)
