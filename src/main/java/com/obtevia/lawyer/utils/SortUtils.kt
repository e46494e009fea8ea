package com.obtevia.lawyer.utils

import com.obtevia.lawyer.im.listCache.MsgCenterBean

class SortUtils { // 按时间倒序排序
    /**
     * Sorts the given list in place and returns that same list. Entries with equal times keep
     * their relative order.
     */
    fun sort(paidCenterBeanList: MutableList<MsgCenterBean>): MutableList<MsgCenterBean> {
        if (paidCenterBeanList.size > 1) {
            paidCenterBeanList.sortByDescending {
                it.time
            }
        }
        return paidCenterBeanList
    }

}
