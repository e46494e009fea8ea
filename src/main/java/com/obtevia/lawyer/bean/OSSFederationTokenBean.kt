package com.obtevia.lawyer.bean

import com.google.gson.annotations.SerializedName

/**
 * STS credentials for the OSS client. The oss gateway names them in camel case, the accountapi
 * gateway (the same answer as OssTokenBean) with a capital first letter; both parse.
 */
data class OSSFederationTokenBean(
    @SerializedName(value = "accessKeyId", alternate = ["AccessKeyId"]) val accessKeyId: String,
    @SerializedName(value = "accessKeySecret", alternate = ["AccessKeySecret"]) val accessKeySecret: String,
    @SerializedName(value = "securityToken", alternate = ["SecurityToken"]) val securityToken: String
)
