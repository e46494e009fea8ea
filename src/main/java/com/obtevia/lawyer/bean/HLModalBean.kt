/*
 * Mutable settings holder for a modal: display duration, icon name, title and detail text, each
 * starting from a default value.
 */
package com.obtevia.lawyer.bean

/**
 * HLModal属性
 */
class HLModalBean {
    var duration: Double =0.0         //显示时长
    var icon :String =""                //图标名称
    var title: String? = ""           //标题内容
    var detailText:String? = ""       //详细描述内容

    /**
     * Builds a readable summary in field order, quoting icon in single quotes; a title or
     * detailText set to null prints as null.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("HLModalBean(")
            .append("duration=$duration, ")
            .append("icon='$icon', ")
            .append("title=$title, ")
            .append("detailText=$detailText")
            .append(")")
            .toString()
    }

}
