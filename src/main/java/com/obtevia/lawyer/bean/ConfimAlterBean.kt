/*
 * Mutable text holder starting empty; only cancelText and okText accept null.
 */
package com.obtevia.lawyer.bean

class ConfimAlterBean {
    var title = ""
    var message = ""
    var cancelText: String? = ""
    var okText: String? = ""
}
