/*
 * Immutable value of four nullable strings, including expiresAt kept as text.
 */
package com.obtevia.lawyer.bean

data class Credential(val expiresAt: String?, val access: String?, val secret: String?, val securitytoken: String?)
