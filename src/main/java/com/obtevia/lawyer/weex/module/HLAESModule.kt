/*
 * Exposes AES encryption to Weex script: encrypt passes the given text and the app's configured
 * key to AESCipher, trims the result and returns it to script under the key aes.
 */
package com.obtevia.lawyer.weex.module

import com.alibaba.fastjson.JSONObject
import com.obtevia.global.Config
import com.obtevia.lawyer.utils.AESCipher
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class HLAESModule : WXModule() {


    @JSMethod
    @Throws(
        UnsupportedEncodingException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(encrypt: String, callback: JSCallback) {
        val json = JSONObject()

        // If the cipher throws, the exception leaves this method and the script callback is never
        // invoked.
        val aes = AESCipher.aesEncryptString(encrypt, Config.AESKEY)
        // Leading and trailing whitespace is removed before the text reaches script.
        json["aes"] = aes.trim()
        callback.invoke(json)
    }
}
