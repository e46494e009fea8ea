/*
 * Banner entry pairing a picture, page name and type with its payload.
 */
package com.obtevia.lawyer.bean

data class Banner(
    val `data`: DataX,
    val bannerPic: String,
    val pageName: String,
    val type: String
)
