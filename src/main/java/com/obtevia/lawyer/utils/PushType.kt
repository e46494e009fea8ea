/*
 * Holds the fixed string identifiers for push message kinds, grouped under the existing headings:
 * workbench, tickets, operational notices, trade status, qualification audits, the mall,
 * one-to-one consultation and user-side events. Every constant is a const val in the companion
 * object, so callers read it as PushType.NAME and can use it as a compile-time constant, for
 * example as a branch label in a when expression. In every entry the string value is spelled
 * exactly like the constant name, so a raw type string equals its matching constant.
 */
package com.obtevia.lawyer.utils

/**
 * The class carries no state and only its companion object holds values, so there is no reason to
 * create an instance.
 */
class PushType {
    companion object {
        // 针对律师工作台推送
        const val FORCED_OFFLINE = "FORCED_OFFLINE" // 被强制下线

        // 女神工单相关
        const val REASSIGN = "REASSIGN"  // 转接
        const val SPECIAL_REASSIGN = "SPECIAL_REASSIGN"  // 指定人转接
        const val INSTANT_CONSULT_NOTICE = "INSTANT_CONSULT_NOTICE" // 即时咨询收到新订单
        const val CASE_CENTER_PROMPT_FEEDBACK = "CASE_CENTER_PROMPT_FEEDBACK" // 案件中心提示反馈结果进度
        const val INSTANT_PRIORITY_NOTICE = "INSTANT_PRIORITY_NOTICE" // 即时有新优先排单消息的通知

        // 操作通知相关
        const val OPERATIONAL_NOTIFY = "OPERATIONAL_NOTIFY" // 公众通知
        /**
         * It has no description of its own; it sits among the operational notices and differs from
         * OPERATIONAL_NOTIFY only by its string.
         */
        const val SPECIAL_NOTIFY = "SPECIAL_NOTIFY"
        const val REMINDER_LAWYER_SERVICE = "REMINDER_LAWYER_SERVICE" // 注册15天后开通服务
        const val LOGIN_AUTH_NOTICE = "LOGIN_AUTH_NOTICE" // 登陆，退出信息变更相关
        const val DISTANCE_LOGIN = "DISTANCE_LOGIN" // 异地登陆
        const val GEO_SYSTEM_COMMON_MSG = "GEO_SYSTEM_COMMON_MSG" // 自定义消息
        const val CASE_SOURCE_CONTACT_NOTICE = "CASE_SOURCE_CONTACT_NOTICE" // 联系通知


        // 交易结果状态变更
        const val MALL_TRADE = "MALL_TRADE" //商城
        const val SPECIAL_TRADE = "SPECIAL_TRADE" //订单状态变更
        const val OFF_THE_SHELF = "OFF_THE_SHELF" //商品下架
        const val QUICK_TXT_TRADE = "QUICK_TXT_TRADE" //图文咨询
        const val QUICK_TEL_TRADE = "QUICK_TEL_TRADE" //电话咨询


        // 资质通过不通过
        const val REAL_NAME_PASS = "REAL_NAME_PASS" // 实名认证通过
        const val REAL_NAME_NOT_PASS = "REAL_NAME_NOT_PASS" // 实名认证不通过
        const val LAWYER_LICENSE_PASS = "LAWYER_LICENSE_PASS" // 律师身份认证通过
        const val LAWYER_LICENSE_NOT_PASS = "LAWYER_LICENSE_NOT_PASS" // 律师身份认证不通过
        const val LAWYER_WORK_PASS = "LAWYER_WORK_PASS" // 执业信息变更通过
        const val LAWYER_WORK_NOT_PASS = "LAWYER_WORK_NOT_PASS" // 执业信息变更未通过
        const val HEAD_PASS = "HEAD_PASS" // 头像变更通过
        const val HEAD_NOT_PASS = "HEAD_NOT_PASS" // 头像变更未通过
        const val COOPERATION_AUDIT_PASS = "COOPERATION_AUDIT_PASS" //合并审核 - 通过
        const val COOPERATION_AUDIT_REFUSE = "COOPERATION_AUDIT_REFUSE" //合并审核 - 拒绝
        const val CITY_DUTY_LAWYER_NOTICE = "CITY_DUTY_LAWYER_NOTICE" // 被同/较城市的值班律师邀请组成律所
        const val ONECASE_GRAB_NOTICE = "ONECASE_GRAB_NOTICE" // 值班律师一件案件换人抢单提醒
        const val INVITE_COOPERATION = "INVITE_COOPERATION" // 有律所邀请你加入共同执业
        const val INVITE_COOPERATION_TIMEOUT = "INVITE_COOPERATION_TIMEOUT" // 邀请加入执业，超过48小时，未处理
        const val INVITE_COOPERATION_AGREE = "INVITE_COOPERATION_AGREE" // 同意执业邀请
        const val INVITE_COOPERATION_REFUSED = "INVITE_COOPERATION_REFUSED" // 拒绝执业邀请

        //商城
        const val OPEN_IM = "OPEN_IM" // 开通即时价值订单


        // 1对1咨询
        const val MESSAGE_FRESH = "MESSAGE_FRESH" // 1对1 新消息
        /**
         * The name and the value both keep the spelling ONT_TO_ONE_ASK; because the value is the
         * identifier itself, changing its spelling would change the string that any comparison
         * sees.
         */
        const val ONT_TO_ONE_ASK = "ONT_TO_ONE_ASK" // 发起1对1咨询
        const val USER_AGAIN_ASK = "USER_AGAIN_ASK" // 追问
        /**
         * One value covers two events, so a handler cannot tell them apart from the type alone.
         */
        const val ONE_TO_ONE_COUNSEL = "ONE_TO_ONE_COUNSEL" // 1对1添加支持材料 1对1结束咨询


        // *************************************用户端推送消息**********************************
        const val USER_REFUND = "USER_REFUND"
        const val USER_ASK = "USER_ASK" // 用户端提问
        const val USER_EVALUATE = "USER_EVALUATE" // 用户评价
        const val USER_COMPLAIN = "USER_COMPLAIN" // 用户投诉
        const val USER_CONFIRM_COMPLETED = "USER_CONFIRM_COMPLETED" // 确认完成


        // *****************************************************
        //用户推送
        const val BID_CLUE_SUCCESS = "BID_CLUE_SUCCESS" // 中标
        const val BID_CLUE_PAY_SUCCESS = "BID_CLUE_PAY_SUCCESS" //付款成功
        const val BID_CLUE_INSUFFICIENT_BALANCE = "BID_CLUE_INSUFFICIENT_BALANCE" //余额不足
    }
}
