/*
 * Uploads a local file to an OSS bucket using temporary STS credentials. initOssToken builds an
 * OSSClient from credentials cached through SharedPreferencesUtil while they are still valid;
 * otherwise getOssToken fetches new ones from the server, caches them for 20 minutes and builds
 * the client. Both paths hand the client to OssTokenCall.OnSuccess. The caller then passes that
 * client to asyncUpload, which builds the request with initRequest and reports the result through
 * the OSS completed callback. Every client shares the ClientConfiguration set up in the
 * constructor.
 */
package com.obtevia.lawyer.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.OssTokenCall;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.bean.OSSFederationTokenBean;
import com.obtevia.lawyer.interfac.HttpResultCall;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

public class UploadPdf {
    private Activity activity;
    private String bucket = "obtevia-private";
    private ClientConfiguration conf;
    private final String endpoint = com.obtevia.global.Config.server();
    private OSSCredentialProvider provider;
    private String callbackUrl;

    public UploadPdf(Activity activity) {
        this.activity = activity;
        this.initOSS();
    }

    private void initOSS() {
        this.conf = new ClientConfiguration();
        // Each request gets 15-second connect and socket timeouts, at most 5 run at once, and
        // failures are retried up to 2 times.
        this.conf.setConnectionTimeout(15000);
        this.conf.setSocketTimeout(15000);
        this.conf.setMaxConcurrentRequest(5);
        this.conf.setMaxErrorRetry(2);
    }

    public void initOssToken(OssTokenCall call) {
        // pdfOverdue holds the expiry time in milliseconds; the default 0 forces a fetch when
        // nothing has been saved yet.
        long overdue = (Long)SharedPreferencesUtil.Obtain("pdfOverdue", 0L);
        // The cache is used only when a key id exists and the expiry has not passed. For example,
        // saved at t with expiry t+1200000: at t+600000 the difference is -600000, so the cache is
        // reused; at t+1300000 it is positive, so getOssToken runs.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.Obtain("pdfAccessKeyId", "").toString()) && System.currentTimeMillis() - overdue <= 0L) {
            String accessKeyId = SharedPreferencesUtil.Obtain("pdfAccessKeyId", "").toString();
            String accessKeySecret = SharedPreferencesUtil.Obtain("pdfAccessKeySecret", "").toString();
            String securityToken = SharedPreferencesUtil.Obtain("pdfSecurityToken", "").toString();
            this.provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            OSSClient oss = new OSSClient(this.activity, this.endpoint, this.provider, this.conf);
            call.OnSuccess(oss);
        } else {
            this.getOssToken(call);
        }

    }

    private PutObjectRequest initRequest(String key, String uri) {
        String path = Uri.parse(uri).getPath();
        if (!(new File(path)).exists()) {
            ToastUtils.showLong("当前文件未找到...");
            return null;
        } else {
            PutObjectRequest put = new PutObjectRequest(this.bucket, key, path);
            String callBack = SharedPreferencesUtil.Obtain("callBack", "").toString();
            // The server callback is attached only when a "callBack" preference is set. The file
            // name goes into the callback URL as a query parameter, and the body uses the OSS
            // ${object} variable, which becomes the object key.
            if (!TextUtils.isEmpty(callBack)) {
                HashMap callbackParam = new HashMap();
                this.callbackUrl = callBack + "?filename=" + key;
                callbackParam.put("callbackUrl", this.callbackUrl);
                callbackParam.put("callbackBody", "filename=${object}");
                put.setCallbackParam(callbackParam);
            }

            return put;
        }
    }

    HashMap<String, CountDownTimer> timerMap = new HashMap();

    public void asyncUpload(String key, String filePath, OSS oss, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        PutObjectRequest put = this.initRequest(key, filePath);
        if (put != null) {
            put.setProgressCallback((request, currentSize, totalSize) -> {
            });
            oss.asyncPutObject(put, completedCallback);
        } else {
            // When initRequest returns null, onFailure is called with a null request, so the
            // completed callback must handle that.
            completedCallback.onFailure(put, new ClientException("PutObjectRequest == null"), null);
        }

    }

    private void getOssToken(OssTokenCall call) {
        JSONObject json = new JSONObject();
        json.put("fromType", 2);
        json.put("version", "1.6.6");
        json.put("channel", "1");
        WebHttp webHttp = new WebHttp();
        // Posts fromType, version and channel to the getOssToken endpoint of the account API.
        webHttp.postHttp("accountapi", "/api/lawyer/getOssToken", json, new HttpResultCall() {
            public void OnSuccess(String response) {
                Type type = (new TypeToken<HttpBean<OSSFederationTokenBean>>() {
                }).getType();
                Gson gson = new Gson();
                HttpBean<OSSFederationTokenBean> result = gson.fromJson(response, type);
                // If the response parses to null, neither OnSuccess nor OnFail of call is invoked.
                if (result != null) {
                    OSSFederationTokenBean data = result.getData();
                    if (data != null) {
                        // The expiry is set to now plus 1200000 ms, which is 20 minutes;
                        // initOssToken checks this against the current time.
                        SharedPreferencesUtil.Save("pdfOverdue", System.currentTimeMillis() + 1200000L);
                        String accessKeyId = data.getAccessKeyId();
                        SharedPreferencesUtil.Save("pdfAccessKeyId", accessKeyId);
                        String accessKeySecret = data.getAccessKeySecret();
                        SharedPreferencesUtil.Save("pdfAccessKeySecret", accessKeySecret);
                        String securityToken = data.getSecurityToken();
                        SharedPreferencesUtil.Save("pdfSecurityToken", securityToken);
                        UploadPdf.this.provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                        OSSClient oss = new OSSClient(UploadPdf.this.activity, UploadPdf.this.endpoint, UploadPdf.this.provider, UploadPdf.this.conf);
                        call.OnSuccess(oss);
                    } else {
                        call.OnFail(result.getMsg());
                    }
                }

            }

            public void OnFail(String error) {
                call.OnFail(error);
            }
        });
    }
}
