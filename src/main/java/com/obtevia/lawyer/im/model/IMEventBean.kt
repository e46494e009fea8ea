/*
 * Carries one mutable, nullable integer type, null unless given at construction.
 */
package com.obtevia.lawyer.im.model

class IMEventBean(var type: Int? = null)
