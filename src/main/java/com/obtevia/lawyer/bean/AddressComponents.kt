/*
 * Immutable holder for address parts from province down to street number.
 */
package com.obtevia.lawyer.bean

data class AddressComponents(
    val city: String,
    val district: String,
    val province: String,
    val street: String,
    val street_number: String
)
