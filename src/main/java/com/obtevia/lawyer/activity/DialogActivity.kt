package com.obtevia.lawyer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject

class DialogActivity : Activity() {

    /**
     * Opens the weex page route in a new task, passing the bundled eeui index page as "url" inside
     * its params, then closes itself so no empty window stays behind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val json = JSONObject()
        json["url"] = "file://assets/eeui/pages/index.js"
        json["params"] = JSONObject()

        ARouter.getInstance()
                .build("/pages/weex")
                .withSerializable("params", json)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        finish()
    }
}
