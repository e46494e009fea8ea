/*
 * Uploads a local image to an OBS bucket with temporary credentials. initOssToken only fetches a
 * session token from the server and passes the ObsSourceFileBean to the caller; it builds no
 * client. The caller then gives the key, secret, token, endpoint and bucket to asyncUpload.
 * asyncUpload compresses the image and uploads it synchronously inside a background coroutine,
 * reporting through Callback<JSONObject>. No state is kept between calls.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils

import cn.brimetec.chat.kit.net.Callback

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.lawyer.Http.HttpBean
import com.obtevia.lawyer.Http.ObsTokenSourceFileCall
import com.obtevia.lawyer.Http.WebHttp
import com.obtevia.lawyer.bean.ObsSourceFileBean
import com.obtevia.lawyer.interfac.HttpResultCall
import com.obs.services.ObsClient
import com.obs.services.exception.ObsException
import com.obs.services.model.PutObjectRequest

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default

import java.io.File

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UploadOBS(private val activity: Activity) {


    fun initOssToken(call: ObsTokenSourceFileCall) {
        getSessionToken(call)

    }


    @OptIn(DelicateCoroutinesApi::class)
    fun asyncUpload(
        ak: String,
        sk: String,
        token: String,
        fileName: String,
        localFile: String,
        endPoint: String,
        bucketName: String,
        obsCompletedCallback: Callback<JSONObject>
    ) {
        // Compression and the blocking upload both run on this coroutine, so every callback here
        // fires off the main thread.
        GlobalScope.launch {
            var newFile = ""
            val path = Uri.parse(localFile).path
            val file = File(path)
            if (file.exists()) {
                newFile = try {
                    // Same as the OSS path: a PNG copy at width 640. If compression fails, the
                    // original file is used.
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

                // The code 999 is used both here and for non-OBS exceptions below. OBS errors
                // report the service's response code instead.
                obsCompletedCallback.onFailure(999, "")
                return@launch
            }
            // 使用临时AK、SK和securityToken初始化ObsClient
            val obsClient = ObsClient(ak, sk, token, endPoint)
            try {
                val request = PutObjectRequest()
                request.bucketName = bucketName
                request.objectKey = fileName
                request.file = File(newFile)
                // 将对象fileName上传到OBS
                obsClient.putObject(request)
                // On success the callback receives an empty JSONObject, with no fields from the
                // put result.
                obsCompletedCallback.onSuccess(JSONObject())
            } catch (e: ObsException) {
                e.printStackTrace()
                obsCompletedCallback.onFailure(e.responseCode, e.errorMessage)
            } catch (e: Exception) {
                e.printStackTrace()
                obsCompletedCallback.onFailure(999, e.message)
            }
        }
    }


    private fun getSessionToken(call: ObsTokenSourceFileCall) {
        val parameter = JSONObject()
        // The same fixed fromType, version and channel values go with every token request.
        parameter["fromType"] = 2
        parameter["version"] = "1.6.6"
        parameter["channel"] = "1"
        // The token is fetched with GET, whereas the OSS token in UploadImage uses POST.
        WebHttp().getHttp("ajt/api", "/obs/sessionToken", parameter, object : HttpResultCall {
            override fun OnSuccess(result: String) {
                val httpBean: HttpBean<ObsSourceFileBean> = Gson().fromJson(
                    result,
                    object : TypeToken<HttpBean<ObsSourceFileBean>>() {}.type
                )
                if (httpBean != null) {
                    val data: ObsSourceFileBean = httpBean.data
                    call.OnSuccess(data)
                }
            }

            override fun OnFail(msg: String) {
                call.OnFail(msg)
            }
        })
    }
}
