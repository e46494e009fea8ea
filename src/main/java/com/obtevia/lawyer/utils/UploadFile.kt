/*
 * Uploads local files to Alibaba Cloud OSS with temporary STS credentials. Construction sets up
 * the client configuration. initOssToken then posts to the OssUploadConfig endpoint with the
 * constructor's type as channel, builds an OSSClient from the returned key, secret and token, and
 * hands the client and the token bean to the caller. The caller must wait for that success before
 * calling asyncUpload with the client; asyncUpload turns a file URI into a PutObjectRequest and
 * sends it asynchronously.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import android.net.Uri
import android.os.CountDownTimer

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils

import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.OssTokenFileCall
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.bean.OssFileTokenBean
import com.obtevia.lawyer.interfac.HttpResultCall

import java.io.File

/**
 * type is sent as the channel query parameter when credentials are requested; activity serves as
 * the OSSClient context.
 */
class UploadFile(private val activity: Activity, private val type: Int) {

    private var provider: OSSCredentialProvider? = null
    private var conf: ClientConfiguration? = null
    private val endpoint = com.obtevia.global.Config.server()
    var timerMap = HashMap<String, CountDownTimer>()

    init {
        initOSS()
    }

    // MARK: - 初始化OSS配置
    private fun initOSS() {
        // conf is created once during construction and reused by each OSSClient built in
        // getOssToken, so changes here affect every upload made through this instance.
        conf = ClientConfiguration()
        conf!!.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf!!.socketTimeout = 15 * 1000 // socket超时15秒
        conf!!.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf!!.maxErrorRetry = 2 // 失败后最大重试次数2次
    }

    fun initOssToken(call: OssTokenFileCall) {
        getOssToken(call)
    }

    private fun getOssToken(call: OssTokenFileCall) {
        var params = JSONObject()
        params["fromType"] = 2
        params["version"] = "1.6.6"
        params["channel"] = "1"
        var webApi = WebHttp()
        webApi.postHttp(
            "appabout",
            "/api/2.0/Common/OssUploadConfig?channel=$type",
            params,
            object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    // The response is parsed as a HttpBean wrapping OssFileTokenBean; if parsing
                    // yields null, the let block is skipped and call receives neither OnSuccess
                    // nor OnFail.
                    val info = Gson().fromJson<HttpBean<OssFileTokenBean>>(
                        result,
                        object : TypeToken<HttpBean<OssFileTokenBean>>() {}.type
                    ) // 最外层接口数据解析
                    info?.let {
                        val bean = info.data
                        // provider is replaced on every successful token fetch, and each fetch
                        // creates a new OSSClient rather than reusing an earlier one.
                        provider =
                            OSSStsTokenCredentialProvider(
                                bean.accessKeyId,
                                bean.accessKeySecret,
                                bean.token
                            )
                        val oss = OSSClient(
                            activity, endpoint, provider,
                            conf
                        )
                        call.OnSuccess(oss, bean)
                    }
                }

                override fun OnFail(msg: String) {
                    call.OnFail(msg)
                }
            })
    }

    // MARK: - 初始化 上传请求
    private fun initRequest(
        fileName: String,
        uriStr: String,
        fromBucket: String
    ): PutObjectRequest? {
        val fileUri = Uri.parse(uriStr)
        val path: String = fileUri.path!!
        // A missing file shows a toast and returns null, so asyncUpload skips the upload.
        if (!File(path).exists()) {
            ToastUtils.showLong("当前文件未找到...")
            return null
        }
        return PutObjectRequest(
            fromBucket,
            fileName,
            path
        )
    }

    // MARK: - 异步上传文件
    // fileName 文件名称
    // localFile 本地Uri
    // bucket 上传文件的空间名
    // ossCompletedCallback 结果的回调
    fun asyncUpload(
        fileName: String,
        localFile: String,
        oss: OSS,
        bucket: String,
        ossCompletedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    ) {
        val put = initRequest(fileName, localFile, bucket)
        // 文件不存在时已提示，不再上传
        put?.let {
            put.progressCallback =
                OSSProgressCallback { req, current, total -> }
            // Results arrive only through ossCompletedCallback; when the file was missing, that
            // callback is not invoked.
            oss.asyncPutObject(put, ossCompletedCallback)
        }
    }

}
