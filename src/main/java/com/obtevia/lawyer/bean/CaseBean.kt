package com.obtevia.lawyer.bean

/*
案源返回对面数据实载
 */
data class CaseBean(
    val vipInfo: VipInfo,
    val goodsType: Int,
    val goodsPrice: List<GoodsPrice>,
    val activityTime: Array<String>,
    val questionnaireTime: Array<String>,
    val syncCaseState:Int
)
