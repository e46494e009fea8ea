/*
 * Uploads local files to Alibaba Cloud OSS using temporary STS credentials that come from the
 * app's backend. The caller first calls initOssToken. That call posts to the backend and, on
 * success, builds an OSSClient from the returned keys, the shared endpoint and the
 * ClientConfiguration. It then hands the client and the parsed bean to the OssTokenSourceFileCall.
 * The caller then passes that client and a bucket to asyncUpload. asyncUpload turns a file URI
 * into a PutObjectRequest and starts the upload.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import android.net.Uri
import android.os.CountDownTimer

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
import com.obtevia.lawyer.Http.OssTokenSourceFileCall
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.bean.OssSourceFileBean
import com.obtevia.lawyer.interfac.HttpResultCall

import java.io.File

/**
 * 阿里云上传文件工具类
 */
class UploadSourceFile constructor(private val activity: Activity) {

    var timerMap: HashMap<String, CountDownTimer> = HashMap()

    /**
     * Read once per instance, so every client this instance creates uses the same endpoint.
     */
    private val endpoint = com.obtevia.global.Config.server()
    /**
     * Assigned in init through initOSS, so it is set before getOssToken passes it to OSSClient.
     */
    private lateinit var conf: ClientConfiguration
    /**
     * Replaced on each successful token response. Clients built earlier keep the provider object
     * they were given.
     */
    private var provider: OSSCredentialProvider? = null

    init {
        initOSS()
    }

    private fun initOSS() {
        conf = ClientConfiguration()
        // Timeouts are in milliseconds: 15 * 1000 = 15000 ms.
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次
    }

    /**
     * 刷新token
     */
    fun initOssToken(call: OssTokenSourceFileCall) {
        getOssToken(call)
    }

    /**
     * 上传单个文件
     * @param fileName String
     * @param uriStr String
     */
    private fun initRequest(
            fileName: String,
            uriStr: String,
            bucket: String
    ): PutObjectRequest? {
        val uri = Uri.parse(uriStr)
        val path = uri.path
        val file = File(path ?: "")
        if (!file.exists()) {
            ToastUtils.showLong("当前文件未找到...")
            return null
        }
        // fileName becomes the object key inside the bucket, and the request reads the file from
        // path.
        return PutObjectRequest(bucket, fileName, path)
    }

    fun asyncUpload(
            fileName: String,
            localFile: String,
            oss: OSS,
            bucket: String,
            ossCompletedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    ) {
        // A missing file shows a toast and is reported through onFailure.
        val request = initRequest(fileName, localFile, bucket) // 指定上传文件的路径
        // No upload starts here; the callback gets a null request and a null service exception.
        if (request == null) {
            ossCompletedCallback.onFailure(null, ClientException("PutObjectRequest == null"), null)
            return
        }
        // 设置上传过程回调
        request.progressCallback = OSSProgressCallback<PutObjectRequest> { _, _, _ -> }

        // 将创建好的request和callback作为参数传递给客户端的asyncPutObject方法
        oss.asyncPutObject(request, ossCompletedCallback)
    }


    /**
     * 获取token
     * @param call OssTokenSourceFileCall
     */
    private fun getOssToken(
            call: OssTokenSourceFileCall
    ) {
        // These fields are sent as-is to the casemanage service; any change must match what that
        // endpoint expects.
        val params = JSONObject()
        params["fromType"] = 2
        params["version"] = "1.6.6"
        params["channel"] = "1"
        WebHttp().postHttp("casemanage", "/api/lawyerApp/ossProperties", params, object : HttpResultCall {
            override fun OnSuccess(result: String) {
                // If Gson yields null, for example on an empty body, neither OnSuccess nor OnFail
                // of call is invoked.
                val bean = Gson().fromJson<HttpBean<OssSourceFileBean>>(result, OssSourceFileTypeToken().type)
                if (bean != null) {
                    val data: OssSourceFileBean = bean.data
                    this@UploadSourceFile.provider = OSSStsTokenCredentialProvider(data.accessKeyId, data.accessKeySecret, data.securityToken)
                    // A new client is built on every token fetch, so callers should use the client
                    // from the latest OnSuccess.
                    val oss = OSSClient(activity, endpoint, provider, conf)
                    call.OnSuccess(oss, data)
                }
            }

            override fun OnFail(msg: String) {
                call.OnFail(msg)
            }
        })
    }
}
