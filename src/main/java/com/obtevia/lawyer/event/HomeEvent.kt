/*
 * Carries an event code plus an optional JSON object or number; each constructor fills one extra
 * field, leaving num 0 or obj null.
 */
package com.obtevia.lawyer.event

import com.alibaba.fastjson.JSONObject

class HomeEvent {
    var code:Int? = 0
    var num:Int? = 0
    var obj: JSONObject? = null

    constructor(code: Int?) {
        this.code = code
    }

    constructor(code: Int?, obj: JSONObject?) {
        this.code = code
        this.obj = obj
    }

    constructor(code: Int?, num: Int?) {
        this.code = code
        this.num = num
    }
}
