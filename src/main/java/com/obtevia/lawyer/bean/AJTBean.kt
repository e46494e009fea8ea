package com.obtevia.lawyer.bean

/*
案件返回对面数据实载
 */
data class AJTBean(
    val c_ajmc:String,
    val c_ajjc:String,
    val c_baah:String,
    val update_time:String,
    val c_id:String
)
