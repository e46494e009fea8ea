/*
 * Holds a base path, bucket name, endpoint and Credential alongside an HTTP body, headers and
 * status code; all seven fields are nullable.
 */
package com.obtevia.lawyer.bean

data class ObsSourceFileBean(val basePath:String?,
                             val bucketName:String?,
                             val endpoint:String?,
                             val credential: Credential?,
                             val httpBody:String?,
                             val httpHeaders:String?,
                             val httpStatusCode: Int?)
