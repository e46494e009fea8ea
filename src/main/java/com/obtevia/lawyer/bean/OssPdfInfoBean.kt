package com.obtevia.lawyer.bean

/**
 * Where one PDF goes: objectKey + fileName in the bucket, shown under fileUrl.
 */
data class OssPdfInfoBean(val callBack: String?,
                          val fileUrl: String?,
                          val objectKey: String?,
                          val fileName: String?)
