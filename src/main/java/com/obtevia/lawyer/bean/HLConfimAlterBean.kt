/*
 * Mutable settings holder for a confirm dialog; as a plain class, its instances compare by
 * identity.
 */
package com.obtevia.lawyer.bean

class HLConfimAlterBean{
    var title: String =""                   //标题
    var content:String =""                  //内容
    var cancelText:String? =""              //取消文字
    var confirmText:String? =""             //确定文字
    var showCancel:Boolean? = true          //是否显示取消按钮
}
