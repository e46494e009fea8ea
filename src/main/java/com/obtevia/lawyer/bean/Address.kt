/*
 * Two mutable, nullable strings, both null until they are set.
 */
package com.obtevia.lawyer.bean

/**
 * One banner slot of the points page: its picture and its text.
 */
class Address {
    var imageUrl: String? = null
    var desContent: String? = null
}
