/*
 * Holds a lawyer identity-verification state together with its token string.
 */
package com.obtevia.lawyer.bean

/*
律师身份认证bean
 */
data class AuthorizationBean(
    val state: String,
    val token: String
) {
    /**
     * Wraps each value in single quotes, unlike the generated data-class form.
     */
    override fun toString(): String {
        return "AuthorizationBean(state='$state', token='$token')"
    }
}
