/*
 * Groups front and verso file names with callBack and objectName; all four are nullable.
 */
package com.obtevia.lawyer.bean

data class OssIdCardInfo(val frontFileName: String?,
                         val versoFileName: String?,
                         val callBack: String?,
                         val objectName: String?)
