/*
 * Holds four mutable text fields copied from constructor arguments; only goodsType is non-null.
 */
package com.obtevia.lawyer.im.model

class LeaveMsgBean(deliverablesType: String?, deliverablesContent: String?, deliverablesTitle: String?, goodsType: String) {
    var deliverablesType: String? = deliverablesType

    var deliverablesContent: String? = deliverablesContent

    var deliverablesTitle: String? = deliverablesTitle

    /**
     * Declared non-null, so it cannot later be cleared to null, unlike the other three.
     */
    var goodsType: String = goodsType

}
