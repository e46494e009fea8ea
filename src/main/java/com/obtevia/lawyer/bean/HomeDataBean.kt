package com.obtevia.lawyer.bean

//首页数据统计bean
data class HomeDataBean(val isAcceptTrade:Int,val acceptTradePool:Int,val waitServiceTrade:Int,
                        val serviceTrade:Int,val createTime:String,val freeWaitAskTrade:Int)
