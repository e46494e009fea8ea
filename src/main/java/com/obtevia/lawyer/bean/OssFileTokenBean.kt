/*
 * Carries a token, region, access key pair and bucket name, all nullable; only subPath is
 * non-null, so every construction must supply it.
 */
package com.obtevia.lawyer.bean

data class OssFileTokenBean(val token: String?,
                                val region: String?,
                                val accessKeyId: String?,
                                val accessKeySecret: String?,
                                val bucketName: String?,
                                val subPath: String)
