// Stand-in for LitePal's Kotlin extensions (LitePal is not served).
package org.litepal.extension

import org.litepal.FluentQuery

inline fun <reified T> FluentQuery.find(): List<T> = find(T::class.java)
