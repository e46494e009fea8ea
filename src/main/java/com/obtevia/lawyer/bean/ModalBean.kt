/*
 * Mutable description of a modal: its type, display duration and two texts, either of which may be
 * null.
 */
package com.obtevia.lawyer.bean

class ModalBean {
    var delay = 0.0        //显示的时长
    var type: String = ""       //ModalType的类型
    var text: String? = ""      //show的内容
    var detailText: String? = ""    // detail的内容

    override fun toString(): String {
        return "ModalBean(delay=$delay, type='$type', text='$text', detailText='$detailText')"
    }
}
