package com.obtevia.lawyer.bean

/**
 * Where one image goes: objectKey + fileName in the bucket, shown under photoUrl.
 */
data class OssFileInfoBean(val callBack: String?,
                           val photoUrl: String?,
                           val objectKey: String?,
                           val fileName: String?)
