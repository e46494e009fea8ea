/*
 * Generic result listener: onSuccess receives a value, onFailure receives a numeric code and a
 * message.
 */
package com.obtevia.lawyer.interfac

interface Callback<T> {
    fun onSuccess(t: T)
    fun onFailure(code: Int, message: String)
}
