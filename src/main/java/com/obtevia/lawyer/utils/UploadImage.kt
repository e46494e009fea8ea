/*
 * Uploads a local image to an OSS bucket using temporary STS credentials. A caller first calls
 * initOssToken, which either reuses credentials cached through SharedPreferencesUtil or fetches
 * new ones from the server, and receives an OSSClient through OssTokenCall. It then passes that
 * client to asyncUpload, which compresses the file on a background coroutine, builds a
 * PutObjectRequest with an optional server callback and hands it to the client. The constructor's
 * type picks the bucket, and the one ClientConfiguration it sets up is shared by every client
 * built here.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.OssTokenCall
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.bean.OSSFederationTokenBean
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.interfac.OSSPutObjectRequestCallback

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default

import java.io.File

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UploadImage(private val activity: Activity, type: Int) {
    /**
     * Overwritten by initRequest for each upload that has a callback base; it keeps only the most
     * recent URL.
     */
    private var callbackUrl: String? = null
    private val endpoint = com.obtevia.global.Config.server()
    private var bucket = "upload-66law-cn"
    /**
     * Replaced whenever credentials are built from the cache or from the server, so it holds the
     * latest set.
     */
    private var provider: OSSCredentialProvider? = null
    /**
     * Set once by initOSS from the init block. Every OSSClient built here receives it, so clients
     * get the 15 s timeouts, 5 concurrent requests and 2 retries.
     */
    private var conf: ClientConfiguration? = null

    var timerMap: HashMap<String, CountDownTimer> = HashMap()


    init {
        if (type == 1) {
            //私密空间
            bucket = "obtevia-private"
        }
        initOSS()
    }


    private fun initOSS() {
        conf = ClientConfiguration()
        conf!!.connectionTimeout = 15 * 1000 // 连接超时，15秒
        conf!!.socketTimeout = 15 * 1000 // socket超时，15秒
        conf!!.maxConcurrentRequest = 5 // 最大并发请求数，5个
        conf!!.maxErrorRetry = 2 // 失败后最大重试次数，2次
    }

    fun initOssToken(call: OssTokenCall) {
        // Absolute expiry time in milliseconds, written by getOssToken. The default 0 puts any
        // current time past it, so the first run always fetches new credentials.
        val overdue = SharedPreferencesUtil.Obtain("overdue", 0L) as Long
        val currentTimeMillis = System.currentTimeMillis()
        // Zero or negative means now is at or before the expiry. For example, with an expiry of
        // 1,000,000 and a current time of 999,000, countBetween is -1000 and the cache is reused.
        val countBetween = currentTimeMillis - overdue
        if (!TextUtils.isEmpty(SharedPreferencesUtil.Obtain("accessKeyId", "").toString()) &&
            countBetween <= 0
        ) {
            //还在有效期内
            val accessKeyId = SharedPreferencesUtil.Obtain("accessKeyId", "").toString()
            val accessKeySecret = SharedPreferencesUtil.Obtain("accessKeySecret", "").toString()
            val securityToken = SharedPreferencesUtil.Obtain("securityToken", "").toString()
            provider =
                OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
            // Here the callback runs at once on the caller's thread. The expired branch answers
            // only after the HTTP reply arrives.
            call.OnSuccess(OSSClient(activity, endpoint, provider, conf))
        } else {
            //过期了
            getOssToken(call)
        }
    }


    @OptIn(DelicateCoroutinesApi::class)
    private fun initRequest(
        fileName: String,
        localFile: String,
        ossPutObjectRequestCallback: OSSPutObjectRequestCallback?
    ) {
        // The coroutine runs outside any lifecycle scope. Its outcome reaches the caller only
        // through ossPutObjectRequestCallback, never as a return value.
        GlobalScope.launch {
            var newFile = ""
            // Taking the URI's path works both for a file URI string and for a plain absolute
            // path.
            val path = Uri.parse(localFile).path
            val file = File(path)
            if (file.exists()) {
                newFile = try {
                    // Compressor writes a new file scaled by the default constraint to width 640
                    // and encoded as PNG, and that copy is uploaded. If compression throws, the
                    // original path is uploaded unchanged.
                    val actualImage = Compressor.compress(activity, file) {
                        default(width = 640, format = Bitmap.CompressFormat.PNG)
                    }
                    actualImage.path
                } catch (e: Exception) {
                    e.printStackTrace()
                    path!!
                }
            } else {
                ToastUtils.showLong("当前文件未找到...")
                // A null request marks the missing file. asyncUpload turns it into onFailure with
                // a ClientException.
                ossPutObjectRequestCallback?.onSuccess(null)
                return@launch
            }
            Log.e("TAG", "put fileName$fileName")
            Log.e("TAG", "put path$newFile")
            val put = PutObjectRequest(bucket, fileName, newFile)
            // With an empty stored base, the request is sent without any callback parameters.
            val callBack = SharedPreferencesUtil.Obtain("callBack", "").toString()
            if (!TextUtils.isEmpty(callBack)) {
                val callbackParam = HashMap<String, String>()
                // For example, base "B" and fileName "a.png" give "B?filename=a.png".
                callbackUrl = "$callBack?filename=$fileName"
                callbackParam["callbackUrl"] = callbackUrl.toString()
                //回调body所包含的内容
                callbackParam["callbackBody"] = "filename=\${object}"
                put.callbackParam = callbackParam
            }
            ossPutObjectRequestCallback?.onSuccess(put)
        }

    }


    fun asyncUpload(
        fileName: String,
        localFile: String,
        oss: OSS,
        ossCompletedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    ) {
        initRequest(fileName, localFile,
            object : OSSPutObjectRequestCallback {
                override fun onSuccess(put: PutObjectRequest?) {
                    // Upload progress is discarded.
                    put?.progressCallback =
                        OSSProgressCallback { _, _, _ -> }
                    if (put != null) {
                        // Returns at once. The outcome arrives later on ossCompletedCallback.
                        oss.asyncPutObject(
                            put, ossCompletedCallback
                        )
                    } else {
                        // The request passed here is always null.
                        ossCompletedCallback.onFailure(
                            put,
                            ClientException("PutObjectRequest == null"), null
                        )
                    }
                }
            }
        )
    }


    private fun getOssToken(call: OssTokenCall) {
        val parameter = JSONObject()
        WebHttp().postHttp(
            "oss",
            "/api/oss/obtevia/getOssToken",
            parameter,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val httpBean: HttpBean<OSSFederationTokenBean> = Gson().fromJson(
                        result,
                        object : TypeToken<HttpBean<OSSFederationTokenBean>>() {}.type
                    )
                    if (httpBean != null) {
                        // If data is null, the stored credentials keep their expiry and call gets OnFail.
                        httpBean.data?.run {
                            //存oss过期时间
                            SharedPreferencesUtil.Save("overdue", System.currentTimeMillis() + 1200000)
                            val accessKeyId = this.accessKeyId
                            SharedPreferencesUtil.Save("accessKeyId", accessKeyId)
                            val accessKeySecret: String = this.accessKeySecret
                            SharedPreferencesUtil.Save("accessKeySecret", accessKeySecret)
                            val securityToken: String = this.securityToken
                            SharedPreferencesUtil.Save("securityToken", securityToken)
                            provider =
                                OSSStsTokenCredentialProvider(
                                    accessKeyId,
                                    accessKeySecret,
                                    securityToken
                                )
                            // A new client is built from the fresh credentials and the shared
                            // conf.
                            val oss = OSSClient(activity, endpoint, provider, conf)
                            call.OnSuccess(oss)
                        } ?: call.OnFail(httpBean.msg)

                    }
                }

                override fun OnFail(msg: String) {
                    call.OnFail(msg)
                }
            })
    }
}
