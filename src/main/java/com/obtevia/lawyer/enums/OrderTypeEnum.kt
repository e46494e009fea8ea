package com.obtevia.lawyer.enums

/**
 * 服务类型
 */
enum class OrderTypeEnum (val typeInt: Int, val content: String){

    //图文咨询
    IMAGE_TEXT_CONSULT(1, "图文咨询"),
    //电话咨询
    PHONE_CONSULT(2, "电话咨询"),
    //心意金
    REWARD(3, "心意金"),
    //轻法咨询
    LAW_SERVICE_LIGHT(4, "轻法咨询"),
    //异地查询
    QUERY_DOCUMENT(5, "异地查询"),
    //案件协作
    CASE_COOPERATION(6, "案件协作"),
    //视频咨询
    VIDEO_CONSULT(7, "视频咨询"),
    //内容付费
    PAY_CONTENT(9, "内容付费"),
    //电子合同签
    ELECTRONIC_CONTRACT_SIGN(10, "电子合同签"),
    //即时咨询
    INSTANT_CONSULT(12, "即时咨询"),


}
