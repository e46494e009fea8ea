package com.obtevia.lawyer.bean

//即时问聊bean
data class InstantChatBean(val serviceState:Int,val tradeId:String,val id:String,val imGroupId:String,val content:String,
                           val userId:String,val userType:Int,val consultPhoneAuthState:Int,val conversationPhoneAuthState:Int,val avatarUrl:String?,
                           val userName:String?,val createTime:String,val provinceId:Int,val cityId:Int,var userPhone:String,val provinceName:String,
                           val cityName:String,val tradeType:String,val viewedPhone:Boolean)
