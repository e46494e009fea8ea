package com.obtevia.lawyer.bean

//首页bean
data class HomeBean(val banner:List<Banner>,val comments:List<Comment>,val isBuyNewProduct:Int,
                    val isShow:Int,val mind:List<Mind>,val top:Top,val userTradeList:List<Any>)
