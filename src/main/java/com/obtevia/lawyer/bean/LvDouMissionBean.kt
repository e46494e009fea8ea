/*
 * Mutable holder for one task's reward terms and progress. Every field has a default, so a bare
 * instance starts with zero counts, empty text and daily set to true.
 */
package com.obtevia.lawyer.bean

class LvDouMissionBean {
    /**
     * 本周(本日)奖励次数
     */
    var awardNum: Int = 0

    /**
     * 1次可获得律豆
     */
    var awardScore: Int = 0

    /**
     * 完成次数
     */
    var completeNum: Int = 0

    /**
     * 备注
     */
    var remark: String = ""

    /**
     * 任务名称
     */
    var taskName: String = ""

    /**
     * 是否日常任务
     */
    var daily: Boolean = true
}
