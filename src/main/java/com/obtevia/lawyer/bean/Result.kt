/*
 * Holds one address lookup result: location, address parts, region info, title and numeric match
 * scores.
 */
package com.obtevia.lawyer.bean

data class Result(
    val ad_info: AdInfo,
    val address_components: AddressComponents,
    val deviation: Int,
    val level: Int,
    val location: Location,
    val reliability: Int,
    val similarity: Double,
    val title: String
)
