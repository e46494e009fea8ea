/*
 * Exposes HTTP calls, cloud-storage uploads and file downloads to Weex scripts, each as a
 * @JSMethod that answers through a JSCallback. The request methods each build a new WebHttp and
 * pass a fixed service name, the script's API name and its parameters, leaving WebHttp to deliver
 * the reply to the callback. The upload methods run a chain: they may first ask a server for
 * object keys, then let an uploader class obtain a storage token, start one asynchronous upload
 * per file, and answer the script once with isSuccess and data, either when every upload has
 * finished or on the first failure. Within one batch, counters and a stop flag are local values
 * captured by the anonymous callbacks. Uploaders and the APK download need the host Activity,
 * which is taken from the Weex instance's context.
 */
package com.obtevia.lawyer.weex.module;

import android.app.Activity;
import android.net.Uri;

import app.jaltero.framework.extend.module.eeuiParse;
import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import cn.brimetec.chat.kit.net.Callback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.global.Config;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.ObsTokenSourceFileCall;
import com.obtevia.lawyer.Http.OssTokenCall;
import com.obtevia.lawyer.Http.OssTokenFileCall;
import com.obtevia.lawyer.Http.OssTokenSourceFileCall;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.bean.Credential;
import com.obtevia.lawyer.bean.HttpResult;
import com.obtevia.lawyer.bean.ObsSourceFileBean;
import com.obtevia.lawyer.bean.OssFileInfoBean;
import com.obtevia.lawyer.bean.OssFileTokenBean;
import com.obtevia.lawyer.bean.OssIdCardInfo;
import com.obtevia.lawyer.bean.OssPdfInfoBean;
import com.obtevia.lawyer.bean.OssSourceFileBean;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.FileDownloadManager;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.utils.UpgradeUtils;
import com.obtevia.lawyer.utils.UploadFile;
import com.obtevia.lawyer.utils.UploadImage;
import com.obtevia.lawyer.utils.UploadOBS;
import com.obtevia.lawyer.utils.UploadPdf;
import com.obtevia.lawyer.utils.UploadSourceFile;
import com.obtevia.lawyer.utils.UploadWithDrawImage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kotlin.Unit;

/**
 * Extending WXModule provides mWXSDKInstance, whose context every upload and the APK download cast
 * to Activity, so the module must run inside an Activity-hosted Weex instance.
 */
public class HLWXHttpModule extends WXModule {

    /**
     * 官网baseinfo接口 get请求
     */
    @JSMethod
    public void requestGetBaseInfoApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        // A new WebHttp is built for every call. The first argument selects the backend service,
        // and the JSCallback is passed through unchanged, so the reply reaches the script without
        // this module reading it.
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("baseinfo", apiName, jsonObject, callback);
    }

    /**
     * 官网baseinfo接口 post请求
     */
    @JSMethod
    public void requestPostBaseInfoApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("baseinfo", apiName, jsonObject, callback);
    }

    /**
     * 官网userapi接口 get请求
     */
    @JSMethod
    public void requestGetObteViaUserApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("userapi", apiName, jsonObject, callback);
    }

    /**
     * 官网userapi接口 post请求
     */
    @JSMethod
    public void requestPostObteViaUserApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("userapi", apiName, jsonObject, callback);
    }

    /**
     * 官网onecase 接口 get请求
     */
    @JSMethod
    public void requestGetOneCaseApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("onecase", apiName, jsonObject, callback);
    }

    /**
     * 官网onecase接口 post请求
     */
    @JSMethod
    public void requestPostOneCaseApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("onecase", apiName, jsonObject, callback);
    }

    /**
     * 官网 entrustcase接口 get 请求
     */
    @JSMethod
    public void requestGetEntrustcaseApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("entrustcase", apiName, jsonObject, callback);
    }

    /**
     * 官网 entrustcase接口 post 请求
     */
    @JSMethod
    public void requestPostEntrustcaseApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("entrustcase", apiName, jsonObject, callback);
    }

    /**
     * 官网 comment接口 get 请求
     */
    @JSMethod
    public void requestGetCommentsApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("comment", apiName, jsonObject, callback);
    }

    /**
     * 官网 comment接口 post请求
     */
    @JSMethod
    public void requestPostCommentsApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("comment", apiName, jsonObject, callback);
    }

    /**
     * 官网 Customer接口 get 请求
     */
    @JSMethod
    public void requestGetCustomerApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        // Service names are passed with their case exactly as written here, for example Customer
        // and IpArea, so editing the case changes what WebHttp receives.
        webHttp.getWeex("Customer", apiName, jsonObject, callback);
    }

    /**
     * 官网 Customer接口 post 请求
     */
    @JSMethod
    public void requestPostCustomerApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("Customer", apiName, jsonObject, callback);
    }

    /**
     * 官网 消息接口 get 请求
     */
    @JSMethod
    public void requestGetSendMessageApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("sendmessage", apiName, jsonObject, callback);
    }

    /**
     * 官网 消息接口 post 请求
     */
    @JSMethod
    public void requestPostSendMessageApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("sendmessage", apiName, jsonObject, callback);
    }

    /**
     * 官网 appAbout 接口 get 请求
     */
    @JSMethod
    public void requestGetAppAboutApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("appabout", apiName, jsonObject, callback);
    }

    /**
     * 官网 appAbout 接口 post 请求
     */
    @JSMethod
    public void requestPostAppAboutApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("appabout", apiName, jsonObject, callback);
    }

    /**
     * 官网 tradeapi 接口 get 请求
     */
    @JSMethod
    public void requestGetTradeApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("tradeapi", apiName, jsonObject, callback);
    }

    /**
     * 官网 tradeapi 接口 post 请求
     */
    @JSMethod
    public void requestPostTradeApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("tradeapi", apiName, jsonObject, callback);
    }

    /**
     * 官网 xiaochengxu 接口 get 请求
     */
    @JSMethod
    public void requestGetXiaoChengXuApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("xiaochengxu", apiName, jsonObject, callback);
    }

    /**
     * 官网 xiaochengxu 接口 post 请求
     */
    @JSMethod
    public void requestPostXiaoChengXuApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("xiaochengxu", apiName, jsonObject, callback);
    }

    /**
     * 官网 TradeStatisticApi 接口 post 请求
     */
    @JSMethod
    public void requestPostTradeStatisticApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("tradestatisticapi", apiName, jsonObject, callback);
    }

    /**
     * 官网 TradeStatisticApi 接口 get 请求
     */
    @JSMethod
    public void requestGetTradeStatisticApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("tradestatisticapi", apiName, jsonObject, callback);
    }

    /**
     * 官网 IpArea 接口 get 请求
     */
    @JSMethod
    public void requestGetIpAreaApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        // IpArea has only a GET variant in this module.
        webHttp.getWeex("IpArea", apiName, jsonObject, callback);
    }

    /**
     * 官网 accountapi 接口 get 请求
     */
    @JSMethod
    public void requestGetAccountApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.getWeex("accountapi", apiName, jsonObject, callback);
    }

    /**
     * 官网 accountapi 接口 post 请求
     */
    @JSMethod
    public void requestPostAccountApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        webHttp.postWeex("accountapi", apiName, jsonObject, callback);
    }

    /**
     * 官网 paidconsultationadmin 接口 post 请求
     */
    @JSMethod
    public void requestPostPaidConsultationAdminApi(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        // paidconsultationadmin has only a POST variant in this module.
        webHttp.postWeex("paidconsultationadmin", apiName, jsonObject, callback);
    }

    /**
     * 上传图片
     */
    @JSMethod
    public void uploadImgsApi(int type, String[] filePaths, JSCallback callback) {

        // Asks the server for one object-key entry per file: type is forwarded as given, and num
        // is the number of local paths, so three paths give num 3.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("num", filePaths.length);
        WebHttp webHttp = new WebHttp();
        // The reply is parsed here instead of being handed to the script, because the returned
        // keys and base URL drive the uploads that follow.
        webHttp.postHttp("oss", "/api/oss/obtevia/getOssFileInfo", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {

                Gson gson = new Gson();
                Type type1 = new TypeToken<HttpResult<ArrayList<OssFileInfoBean>>>() {
                }.getType();
                // Gson needs the TypeToken subclass to keep the nested generic type at runtime; a
                // plain class literal would lose the element type of the list.
                HttpResult<ArrayList<OssFileInfoBean>> httpResult = gson.fromJson(result, type1);
                ArrayList<OssFileInfoBean> list = httpResult.getData();
                // Only the first entry's callBack and photoUrl are read, and they are used for the
                // whole batch. An empty list makes get(0) throw IndexOutOfBoundsException.
                SharedPreferencesUtil.Save("callBack", list.get(0).getCallBack());
                // The trailing slash joins the base to the object key. For example, base P, key
                // imgs/ and name x.jpg give P/imgs/x.jpg in the result.
                String photoUrl = list.get(0).getPhotoUrl() + "/";

                UploadImage uploader = new UploadImage((Activity) mWXSDKInstance.getContext(), type);

                // Getting the token is asynchronous, so no upload starts until an OSS client
                // arrives in OnSuccess.
                uploader.initOssToken(new OssTokenCall() {
                    @Override
                    public void OnSuccess(OSS oss) {
                        // These are one-element arrays so that the anonymous completion callbacks
                        // can change values captured from this scope, because captured locals must
                        // be effectively final.
                        final int[] successNum = {0};//上传成功的图片累加数
                        // The batch size comes from the server's list, not from filePaths, yet
                        // filePaths[i] is read for each i. The list must therefore not be longer
                        // than filePaths.
                        final int fileLength = list.size();//需要上传图片总数
                        String[] strs = new String[fileLength];//首次上传图片url集合
                        String[] localStrs = new String[fileLength];//与图片url顺序一致的本地路径集合
                        // The flag is cleared on the first failure. Every later completion checks
                        // it and returns, so the script gets at most one failure reply and never a
                        // success reply after a failure.
                        final boolean[] isContinue = {true};
                        for (int i = 0; i < list.size(); i++) {
                            // This check matters only if a failure arrives while the loop is still
                            // starting uploads. Uploads that have already started keep running,
                            // but their results are ignored.
                            if (!isContinue[0]) return;
                            OssFileInfoBean bean = list.get(i);
                            final String fileName = bean.getObjectKey() + bean.getFileName();

                            final int finalI = i;
                            final OSSCompletedCallback completion = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    if (!isContinue[0]) return;
                                    // All completions made in this loop are instances of one
                                    // anonymous class, so locking on its Class object serialises
                                    // the increments across them.
                                    synchronized (this.getClass()) {
                                        successNum[0]++;
                                    }
                                    // Writing by index keeps the results in the order of
                                    // filePaths, whichever upload finishes first.
                                    strs[finalI] = photoUrl + fileName;
                                    localStrs[finalI] = filePaths[finalI];

                                    // Completion is detected by count, not by position. With three
                                    // files, the reply is sent by whichever upload brings the
                                    // count to 3.
                                    if (successNum[0] == fileLength) {

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("isSuccess", true);
                                        // When type is 9, data is an object that pairs each
                                        // uploaded URL with its local path at the same index. Any
                                        // other type returns the bare URL array.
                                        if (type == 9) {
                                            //返回数据多了一个localPaths
                                            //{"data":{"imageUrls":["imgs/bf74edf5-0369-4ca4-9e18-205ee3357742.jpg","imgs/45feb589-8667-4b94-8d27-d00704162520.jpg"],"localPaths":["/storage/emulated/0/DCIM/Camera/wx_camera_1586255737236.jpg","/logs/crash/原图的本地地址.jpg"]},"isSuccess": true}
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("imageUrls", strs);
                                            resultJson.put("localPaths",localStrs);
                                            jsonObject.put("data", resultJson);
                                        }else {
                                            jsonObject.put("data", strs);
                                        }


                                        callback.invoke(jsonObject);
                                    }
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    if (!isContinue[0]) return;
                                    // The toast shows a 1-based position, so finalI 0 is reported
                                    // as image 1.
                                    ToastUtils.showLong("第" + (finalI + 1) + "张图片上传失败");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("isSuccess", false);
                                    callback.invoke(jsonObject);
                                    // Shows the client-side error text when there is one, and
                                    // otherwise the service exception's message.
                                    ToastUtils.showLong(clientException != null ? clientException.getMessage() : serviceException.getMessage());
                                    isContinue[0] = false;
                                }
                            };
                            uploader.asyncUpload(fileName, "file://" + filePaths[i], oss, completion);

                        }
                    }

                    @Override
                    public void OnFail(String msg) {
                        // A token failure and a key-request failure both reply isSuccess false
                        // with no data; they differ only in the toast text.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("isSuccess", false);
                        callback.invoke(jsonObject);
                        ToastUtils.showLong(msg);
                    }
                });
            }

            @Override
            public void OnFail(String error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                callback.invoke(jsonObject);
                ToastUtils.showLong("获取上传路径失败");
            }
        });
    }


    /**
     * 上传文件
     */
    @JSMethod
    public void uploadFilesApi(int type, String[] filePaths, JSCallback callback) {
        // Unlike the image path, there is no key request. The token reply itself carries the
        // bucket name and the subPath used to name the files.
        UploadFile uploader = new UploadFile((Activity) mWXSDKInstance.getContext(), type);
        uploader.initOssToken(new OssTokenFileCall() {
            @Override
            public void OnSuccess(OSS oss, OssFileTokenBean bean) {
                final int[] successNum = {0};//上传成功的图片累加数
                // The batch size here is filePaths.length, and each object key is generated
                // locally by getFileName.
                final int fileLength = filePaths.length;//需要上传图片总数
                String[] strs = new String[fileLength];//首次上传图片url集合
                final boolean[] isContinue = {true};

                for (int i = 0; i < filePaths.length; i++) {
                    if (!isContinue[0]) return;
                    String filePath = "file://" + filePaths[i];
                    String fileName = getFileName(filePath, bean.getSubPath());

                    final int finalI = i;
                    final OSSCompletedCallback completion = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            if (!isContinue[0]) return;
                            synchronized (this.getClass()) {
                                successNum[0]++;
                            }
                            // For the bucket named by this literal, the script receives the bare
                            // object key. For any other bucket it receives the key prefixed with a
                            // fixed https host, so data holds either keys or full URLs depending
                            // on the token reply.
                            if (bean.getBucketName().equals("obtevia-private")){
                                strs[finalI] = fileName;
                            }else {
                                strs[finalI] = "https://imgf.files.example/" + fileName;
                            }


                            if (successNum[0] == fileLength) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("data", strs);
                                callback.invoke(jsonObject);
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            if (!isContinue[0]) return;
                            ToastUtils.showLong("第" + (finalI + 1) + "张图片上传失败");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("isSuccess", false);
                            callback.invoke(jsonObject);
                            ToastUtils.showLong(clientException != null ? clientException.getMessage() : serviceException.getMessage());
                            isContinue[0] = false;
                        }
                    };
                    // The bucket name is passed explicitly, so the upload goes to whichever bucket
                    // the token reply names.
                    uploader.asyncUpload(fileName, filePath, oss, bean.getBucketName(), completion);
                }

            }

            @Override
            public void OnFail(String error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                callback.invoke(jsonObject);
                ToastUtils.showLong(error);
            }
        });

    }

    /**
     * 上传原文件
     */
    @JSMethod
    public void uploadSourceFilesApi(String[] filePaths, String upLoadName, JSCallback callback) {
        // Built without a type, unlike UploadFile. The token reply supplies the object key and the
        // bucket.
        UploadSourceFile uploader = new UploadSourceFile((Activity) mWXSDKInstance.getContext());
        uploader.initOssToken(new OssTokenSourceFileCall() {
            @Override
            public void OnSuccess(OSS oss, OssSourceFileBean bean) {
                final int[] successNum = {0};//上传成功的图片累加数
                final int fileLength = filePaths.length;//需要上传图片总数
                String[] strs = new String[fileLength];//首次上传图片url集合
                final boolean[] isContinue = {true};

                for (int i = 0; i < filePaths.length; i++) {
                    if (!isContinue[0]) return;
                    String filePath = "file://" + filePaths[i];
                    // The key is the server's object key followed by the caller's upLoadName; key
                    // d/ and name a.docx give d/a.docx. The script receives this key, not a URL.
                    String fileName = bean.getObjectKey() + upLoadName;

                    final int finalI = i;
                    final OSSCompletedCallback completion = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            if (!isContinue[0]) return;
                            synchronized (this.getClass()) {
                                successNum[0]++;
                            }
                            strs[finalI] = fileName;

                            if (successNum[0] == fileLength) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("data", strs);
                                callback.invoke(jsonObject);
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            if (!isContinue[0]) return;
                            // Unlike the other batch methods, this toast gives no file position.
                            ToastUtils.showLong("上传失败");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("isSuccess", false);
                            callback.invoke(jsonObject);
                            ToastUtils.showLong(clientException != null ? clientException.getMessage() : serviceException.getMessage());
                            isContinue[0] = false;
                        }
                    };
                    uploader.asyncUpload(fileName, filePath, oss, bean.getBucketName(), completion);
                }

            }

            @Override
            public void OnFail(String error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                callback.invoke(jsonObject);
                ToastUtils.showLong(error);
            }
        });

    }

    /**
     * 生成文件名
     */
    private String getFileName(String filePath, String subPath) {
        // The raw value 100 + Math.random() * 900 lies in [100, 1000). eeuiParse.parseInt turns it
        // into the int appended after the timestamp, which helps separate names created in the
        // same millisecond.
        int number = eeuiParse.parseInt(100 + Math.random() * 900, 10);
        // Because of lastIndexOf('.'), the suffix includes the dot and comes from the last dot
        // anywhere in the path. A path with no dot gives -1, and substring(-1) throws
        // StringIndexOutOfBoundsException.
        int index = filePath.lastIndexOf('.');
        String suffix = filePath.substring(index);
        // The pieces are joined with no separator. For example, subPath s/, time T, number 123 and
        // path /x/a.pdf give s/T123.pdf.
        return subPath + System.currentTimeMillis() + number + suffix;
    }

    /**
     * 身份证上传单张图片
     */
    @JSMethod
    public void uploadCardsApiWithFilePath(String[] filePaths, Boolean isFront, JSCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fileName", "");
        WebHttp webHttp = new WebHttp();
        // Asks accountapi for the OSS object name, the front and verso file names, and a callBack
        // value before uploading.
        webHttp.postHttp("accountapi", "/api/cxt/getOssIdCardInfo", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                Gson gson = new Gson();
                Type type1 = new TypeToken<HttpBean<OssIdCardInfo>>() {
                }.getType();
                // The reply is parsed as HttpBean rather than the HttpResult used by the batch
                // uploads.
                HttpBean<OssIdCardInfo> httpResult = gson.fromJson(result, type1);
                OssIdCardInfo bean = httpResult.getData();
                final UploadWithDrawImage uploader = new UploadWithDrawImage((Activity) mWXSDKInstance.getContext());
                uploader.initOssToken(new OssTokenCall() {
                    @Override
                    public void OnSuccess(OSS oss) {
                        // isFront selects the front file name when true and the verso name
                        // otherwise. As a Boolean, a null value would throw NullPointerException
                        // when unboxed.
                        String fileName = bean.getObjectName() + (isFront ? bean.getFrontFileName() : bean.getVersoFileName());
                        // Only filePaths[0] is uploaded: extra paths are ignored, and an empty
                        // array throws ArrayIndexOutOfBoundsException. The bean's callBack goes
                        // straight to the uploader instead of being saved to preferences.
                        uploader.asyncUpload(fileName, "file://" + filePaths[0], bean.getCallBack(), oss, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // The script receives the object key, not a URL, wrapped in a
                                // one-element array so data has the same shape as the batch
                                // methods.
                                String[] strs = {fileName};
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("data", strs);
                                callback.invoke(jsonObject);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                // A single upload needs no stop flag, because success and failure
                                // can each reply only once.
                                ToastUtils.showLong("图片上传失败");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", false);
                                callback.invoke(jsonObject);
                                ToastUtils.showLong(clientException != null ? clientException.getMessage() : serviceException.getMessage());
                            }
                        });
                    }

                    @Override
                    public void OnFail(String msg) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("isSuccess", false);
                        callback.invoke(jsonObject);
                        ToastUtils.showLong(msg);
                    }
                });
            }

            @Override
            public void OnFail(String error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                callback.invoke(jsonObject);
                ToastUtils.showLong("获取上传路径失败");
            }
        });
    }

    /**
     * 上传PDF文件
     */
    @JSMethod
    public void uploadPdfsApi(String[] filePaths, JSCallback callback) {

        // The request describes the batch, with fileQuantity set to the number of paths. The
        // server is expected to return one OssPdfInfoBean per file.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fromType", 2);
        jsonObject.put("version", "1.6.6");//版本
        jsonObject.put("channel", "1");
        jsonObject.put("fileQuantity", filePaths.length);
        WebHttp webHttp = new WebHttp();
        webHttp.postHttp("accountapi", "/api/lawyer/getOssInvoiceCardInfo", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                Gson gson = new Gson();
                Type type1 = new TypeToken<HttpResult<ArrayList<OssPdfInfoBean>>>() {
                }.getType();
                HttpResult<ArrayList<OssPdfInfoBean>> httpResult = gson.fromJson(result, type1);
                ArrayList<OssPdfInfoBean> list = httpResult.getData();
                // As in uploadImgsApi, the first entry's callBack and fileUrl serve the whole
                // batch, and an empty list throws on get(0).
                SharedPreferencesUtil.Save("callBack", list.get(0).getCallBack());
                String pdfUrl = list.get(0).getFileUrl() + "/";

                UploadPdf loadPdf = new UploadPdf((Activity) mWXSDKInstance.getContext());

                loadPdf.initOssToken(new OssTokenCall() {
                    @Override
                    public void OnSuccess(OSS oss) {
                        // Uses the same counter and stop-flag scheme as uploadImgsApi. The server
                        // list sets the batch size, and filePaths[i] supplies each local file.
                        final int[] successNum = {0};//上传成功的PDF累加数
                        final int fileLength = list.size();//需要上传PDF总数
                        String[] strs = new String[fileLength];//首次上传PDF url集合
                        final boolean[] isContinue = {true};
                        for (int i = 0; i < list.size(); i++) {
                            if (!isContinue[0]) return;
                            OssPdfInfoBean bean = list.get(i);
                            final String fileName = bean.getObjectKey() + bean.getFileName();

                            final int finalI = i;
                            final OSSCompletedCallback completion = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    if (!isContinue[0]) return;
                                    synchronized (this.getClass()) {
                                        successNum[0]++;
                                    }
                                    // The result keeps input order, and each URL is pdfUrl +
                                    // objectKey + fileName.
                                    strs[finalI] = pdfUrl + fileName;

                                    if (successNum[0] == fileLength) {

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("isSuccess", true);
                                        // Unlike uploadImgsApi there is no variant with
                                        // localPaths; data is always the URL array.
                                        jsonObject.put("data", strs);
                                        callback.invoke(jsonObject);
                                    }
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    if (!isContinue[0]) return;
                                    ToastUtils.showLong("第" + (finalI + 1) + "个PDF上传失败");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("isSuccess", false);
                                    callback.invoke(jsonObject);
                                    ToastUtils.showLong(clientException != null ? clientException.getMessage() : serviceException.getMessage());
                                    isContinue[0] = false;
                                }
                            };
                            loadPdf.asyncUpload(fileName, "file://" + filePaths[i], oss, completion);

                        }
                    }

                    @Override
                    public void OnFail(String msg) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("isSuccess", false);
                        callback.invoke(jsonObject);
                        ToastUtils.showLong(msg);
                    }
                });
            }

            @Override
            public void OnFail(String error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                callback.invoke(jsonObject);
                ToastUtils.showLong("获取上传路径失败");
            }
        });
    }

    /**
     * Get请求
     */
    @JSMethod
    public void requestGetUrl(String apiName, JSONObject jsonObject, JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        // apiName is handed to getUrl as it is, with no service name, so the script supplies the
        // full target.
        webHttp.getUrl(apiName, jsonObject, callback);
    }

    /**
     * 检查app升级，只判断是否有新版本
     */
    @JSMethod
    public void checkVersionUpdate(JSCallback callback) {
        WebHttp webHttp = new WebHttp();
        // Passes no parameters and returns the raw reply to the script; this module does no
        // version comparison.
        webHttp.getUrl(Config.server() + "/ver/android/app_lastestVersion_android.json", null, callback);
    }

    /**
     * 下载apk
     */
    @JSMethod
    public void downloadApk(String url, JSCallback callback) {
        // The URL is set on the shared singleton before downloadAndInstallApk, which takes no URL
        // argument. Reversing these calls would start a download with whatever URL was set before.
        UpgradeUtils.getInstance().setUrl(url);
        UpgradeUtils.getInstance().downloadAndInstallApk((Activity) mWXSDKInstance.getContext(), callback);
    }

    /**
     * 下载文件到缓存目录，回调本地路径
     */
    @JSMethod
    public void downloadFile(String url, JSCallback callback) {
        // The saved file name is the URL's last path segment, so a URL whose path ends in
        // /files/report.pdf saves as report.pdf. isSuccess is true exactly when a non-null path
        // comes back, and data carries that path or null.
        FileDownloadManager.INSTANCE.download(url, Uri.parse(url).getLastPathSegment(), path -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", path != null);
            jsonObject.put("data", path);
            callback.invoke(jsonObject);
            // The Kotlin function type expects a Unit result, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /**
     * 取消下载升级apk
     */
    @JSMethod
    public void cancelDownloadApk() {
        // Sets the canceled flag on the builder held by the same UpgradeUtils singleton that
        // downloadApk uses.
        UpgradeUtils.getInstance().getBuilder().setCanceled(true);
    }

    /**
     * 通过OBS上传图片
     */
    @JSMethod
    public void OBSUploadImgs(String[] files,JSCallback callback) {
        // This is the OBS variant. The token reply carries the credential, endpoint, bucket and
        // base path, and no OSS client is passed around.
        UploadOBS uploader = new UploadOBS((Activity) mWXSDKInstance.getContext());
        uploader.initOssToken(new ObsTokenSourceFileCall() {
            @Override
            public void OnSuccess(ObsSourceFileBean bean) {
                final int[] successNum = {0};//上传成功的图片累加数
                final int fileLength = files.length;//需要上传图片总数
                String[] strs = new String[fileLength];//图片url集合
                final boolean[] isContinue = {true};

                for (int i = 0; i < files.length; i++) {
                    if (!isContinue[0]) return;
                    Credential credential = bean.getCredential();
                    // The key is basePath, a slash, the current millisecond time and the index,
                    // then .jpg whatever the source extension. Base b, time T and index 2 give
                    // b/T2.jpg; the index keeps names from one loop apart when the clock has not
                    // moved.
                    String fileName = bean.getBasePath() + "/" + System.currentTimeMillis() + i + ".jpg";
                    final int finalI = i;
                    // Every upload in the batch gets the same access key, secret and security
                    // token, together with the endpoint and bucket from the token reply.
                    uploader.asyncUpload(credential.getAccess(), credential.getSecret(), credential.getSecuritytoken(), fileName, "file://" + files[i], bean.getEndpoint(), bean.getBucketName(), new Callback<com.alibaba.fastjson.JSONObject>() {
                        @Override
                        public void onSuccess(com.alibaba.fastjson.JSONObject data) {
                            if (!isContinue[0]) return;
                            synchronized (this.getClass()) {
                                successNum[0]++;
                            }
                            // Object keys, not full URLs, are returned, in the order of files.
                            strs[finalI] = fileName;

                            if (successNum[0] == fileLength) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("data", strs);
                                callback.invoke(jsonObject);
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            if (!isContinue[0]) return;
                            ToastUtils.showLong("第"+(finalI + 1)+"个图片上传失败");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("isSuccess", false);
                            callback.invoke(jsonObject);
                            ToastUtils.showLong(s);
                            isContinue[0] = false;
                        }
                    });
                }
            }

            @Override
            public void OnFail(String error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                callback.invoke(jsonObject);
                ToastUtils.showLong(error);
            }
        });
    }
}
