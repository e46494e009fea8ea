/*
 * Sorts message-centre entries in place by their time field, newest first, and returns the same
 * list it was given.
 */
package com.obtevia.lawyer.utils

import com.obtevia.lawyer.im.listCache.MsgCenterBean

class SortUtils { // 按时间倒序排序
    fun sort(msgCenterBeanList: MutableList<MsgCenterBean>): MutableList<MsgCenterBean> {
        if (msgCenterBeanList.size > 1) {
            msgCenterBeanList.sortByDescending {
                it.time
            }
        }
        return msgCenterBeanList
    }

}
