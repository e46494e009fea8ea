/*
 * Sums a code, a status and IntenetUtil's network state into one integer.
 */
package com.obtevia.lawyer.utils

import com.obtevia.global.MyApplication

class CodeMsgUtils {
    fun getMsg(code:Int,status:Int): Int {
        return code + status + IntenetUtil.getNetworkState(MyApplication.context)
    }
}
