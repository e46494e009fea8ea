/*
 * Reports a named analytics event to Umeng's MobclickAgent through the application context, with
 * no extra attributes.
 */
package com.obtevia.lawyer.utils

import com.obtevia.global.MyApplication
import com.umeng.analytics.MobclickAgent

class DotEventUtils {
    companion object {
        fun dotEvent(eventId:String) {
            MobclickAgent.onEvent(MyApplication.context, eventId)
        }
    }
}
