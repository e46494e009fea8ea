/*
 * Both arrays have a fixed length of five and start filled; slots are replaced in place and never
 * resized.
 */
package com.obtevia.lawyer.bean

/**
 * The five banner slots of the points page (pictures and texts), read by index 0..4.
 */
object Constant {
    val ImageUrl = Array(5) { "" }
    val DesContent = Array(5) { "" }
}
