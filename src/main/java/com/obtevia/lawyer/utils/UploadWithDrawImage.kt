/*
 * Compresses a local image and uploads it to Alibaba Cloud OSS, with an optional server callback.
 * initOssToken fetches STS credentials from a different backend endpoint and passes a ready
 * OSSClient to OssTokenCall. asyncUpload delegates to initRequest, which works inside a
 * GlobalScope coroutine. That coroutine checks the file, compresses it and builds the
 * PutObjectRequest on the current bucket. It then hands the request back through
 * OSSPutObjectRequestCallback, and asyncUpload either sends it or reports failure. Because of the
 * coroutine, asyncUpload returns before the request exists, and the callbacks run on a background
 * thread.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils

import com.alibaba.fastjson.JSONObject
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
import com.google.gson.Gson
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.OssTokenCall
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.bean.OssTokenBean
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obtevia.lawyer.interfac.OSSPutObjectRequestCallback

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 阿里云文件上传工具类
 */
class UploadWithDrawImage constructor(internal val activity: Activity) {
    var timerMap: HashMap<String, CountDownTimer> = HashMap()

    private val endpoint = com.obtevia.global.Config.server()
    /**
     * Read inside the coroutine when the request is built, so changing it before asyncUpload
     * changes the target bucket.
     */
    internal var bucket = "obtevia-private"
    /**
     * Nullable but set in init, so it is non-null by the time getOssToken builds a client.
     */
    private var conf: ClientConfiguration? = null
    private var provider: OSSCredentialProvider? = null

    //回调
    internal var callbackUrl: String? = null

    init {
        initOSS()
    }

    private fun initOSS() {
        conf = ClientConfiguration()
        conf!!.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf?.socketTimeout = 15 * 1000 // socket超时15秒
        conf?.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf?.maxErrorRetry = 2 // 失败后最大重试次数2次
    }

    /**
     * 刷新token
     */
    fun initOssToken(call: OssTokenCall) {
        getOssToken(call)
    }

    /**
     * 上传单个文件，先压缩图片
     * @param fileName String
     * @param uriStr String
     */
    private fun initRequest(
            fileName: String,
            uriStr: String,
            callbackAddress: String,
            ossPutObjectRequestCallback: OSSPutObjectRequestCallback?
    ) {
        // The coroutine is needed because Compressor.compress is a suspend function.
        GlobalScope.launch {
            val uri = Uri.parse(uriStr)
            val path = uri.path
            val file = File(path)
            if (!file.exists()) {
                ToastUtils.showLong("当前文件未找到...")
                // A missing file is reported as a null request, which asyncUpload turns into
                // onFailure.
                ossPutObjectRequestCallback?.onSuccess(null)
                return@launch
            }
            // 压缩失败时上传原文件
            val compressedImageFile = try {
                // Scales the image by a width constraint of 640 and re-encodes it as JPEG. The
                // upload then reads the compressed copy's path, not the original.
                Compressor.compress(activity, file) {
                    default(width = 640, format = Bitmap.CompressFormat.JPEG)
                }.path
            } catch (e: Exception) {
                e.printStackTrace()
                path
            }
            val put = PutObjectRequest(bucket, fileName, compressedImageFile)
            // An empty callbackAddress skips the callback parameters, so OSS just stores the
            // object.
            if (!TextUtils.isEmpty(callbackAddress)) {
                val callbackParam = HashMap<String, String>()
                // For example, address "cb" and fileName "a.jpg" give "cb?filename=a.jpg". The
                // result also overwrites the shared callbackUrl field on every upload.
                callbackUrl = "$callbackAddress?filename=$fileName"
                callbackParam["callbackUrl"] = callbackUrl!!
                // The dollar sign is escaped, so the literal text ${object} goes to OSS instead of
                // Kotlin interpolating it.
                callbackParam["callbackBody"] = "filename=\${object}"
                put.callbackParam = callbackParam
            }
            ossPutObjectRequestCallback?.onSuccess(put)
        }
    }


    fun asyncUpload(
            fileName: String,
            localFile: String,
            callback: String,
            oss: OSS,
            ossCompletedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    ) {
        // The lambda runs later on the coroutine's thread, not before asyncUpload returns.
        initRequest(fileName, localFile, callback, OSSPutObjectRequestCallback { put ->
            // 设置上传过程回调
            put?.progressCallback =
                    OSSProgressCallback<PutObjectRequest> { _, _, _ ->
                    }
            // 将创建好的request和callback作为参数传递给客户端的asyncPutObject方法
            if (put != null)
                // Only a non-null request is sent; the null case ends in onFailure with a
                // ClientException.
                oss.asyncPutObject(put, ossCompletedCallback)
            else
                ossCompletedCallback.onFailure(put, ClientException("PutObjectRequest == null"), null)
        })
    }


    /**
     * 获取token
     * @param call OssTokenCall
     */
    private fun getOssToken(
            call: OssTokenCall
    ) {
        val params = JSONObject()
        // An empty body is posted to the accountapi service.
        WebHttp().postHttp("accountapi", "/api/lawyer/getOssToken", params, object : HttpResultCall {
            override fun OnSuccess(result: String) {
                val bean = Gson().fromJson<HttpBean<OssTokenBean>>(result, OssTokenTypeToken().type)
                // If the bean or its data is null, neither callback of call is invoked.
                bean?.data?.let { data ->
                    provider = OSSStsTokenCredentialProvider(data.AccessKeyId, data.AccessKeySecret, data.SecurityToken)
                    val oss = OSSClient(activity, endpoint, provider, conf)
                    call.OnSuccess(oss)
                }
            }

            override fun OnFail(msg: String) {
                call.OnFail(msg)
            }
        })
    }
}
