/*
 * Looks up the cached "kUserInfo" string through eeuiCommon, but only when the stored "token"
 * preference is non-empty; with no token the call does nothing.
 */
package com.obtevia.lawyer.utils

import app.jaltero.framework.extend.module.eeuiCommon

import com.obtevia.global.MyApplication

class UmemgLogUtils {

    companion object {
        fun sendExceptionLog(message: String, e: Throwable) {
            if (SharedPreferencesUtil.Obtain("token", "") != "") {
                eeuiCommon.getCachesString(
                    MyApplication.context,
                    "kUserInfo",
                    ""
                )

            }
        }
    }


}
