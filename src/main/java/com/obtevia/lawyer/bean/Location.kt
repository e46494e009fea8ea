package com.obtevia.lawyer.bean

//定位bean
data class Location(val lat:Double,val lng:Double)
