package com.obtevia.lawyer.bean

/**
 * 工作业务功能项
 */
data class WorkFunctionBean(
    val id: Int,
    val name: String,
    val iconRes: Int,//图标资源id
    val tag: String = "",
    val showTag: Boolean = false,
    var visible: Boolean = true,
    var badgeNumber: Int = 0,
)
