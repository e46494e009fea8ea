/*
 * Holds five nullable strings: a security token, request id, access key pair and Expiration, with
 * capitalised property names.
 */
package com.obtevia.lawyer.bean

data class OssTokenBean(val SecurityToken: String?,
                        val RequestId: String?,
                        val AccessKeyId: String?,
                        val AccessKeySecret: String?,
                        val Expiration: String?)
