/*
 * Has the same field types and order as OssFileTokenBean, named securityToken and objectKey
 * instead; only objectKey is non-null.
 */
package com.obtevia.lawyer.bean

data class OssSourceFileBean(val securityToken: String?,
                             val region: String?,
                             val accessKeyId: String?,
                             val accessKeySecret: String?,
                             val bucketName: String?,
                             val objectKey: String)
