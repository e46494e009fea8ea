/*
 * Answers whether a login token is stored, and blanks the chat user id and token both through
 * SharedPreferencesUtil and in the private config preferences file.
 */
package com.obtevia.lawyer.utils

import android.content.Context
import com.obtevia.global.MyApplication

class UserCenterUtil {
    companion object {

        /**
         * 是否已经登录
         */
        fun isLogin(): Boolean {
            // A missing or empty token both count as logged out.
            val token = SharedPreferencesUtil.Obtain("token", "") as String?
            return token != null && token.length > 0
        }

        fun clearIMToken() {
            SharedPreferencesUtil.Save("imUserId", "")
            SharedPreferencesUtil.Save("imToken", "")
            val sp = MyApplication.context?.getSharedPreferences("config", Context.MODE_PRIVATE)
            sp?.edit()?.putString("id", "")?.putString("token", "")?.apply()
        }
    }
}
