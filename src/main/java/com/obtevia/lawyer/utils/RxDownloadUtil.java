/*
 * Downloads a URL into a file in the Config.CACHE folder on a background thread and reports
 * progress to an RxJava Observer as percentage strings. The Builder keeps one shared static
 * instance. Each new Builder overwrites that instance's URL and file name and clears its manual
 * and cancel flags. downloadFile then subscribes the observer, running the work on the IO
 * scheduler and delivering callbacks on the Android main thread. The subscribe body reads the URL
 * and file name when a subscription starts and checks the flags on every loop pass, so the
 * Builder's setters reach a download already running.
 */
package com.obtevia.lawyer.utils;

import android.text.TextUtils;

import com.obtevia.global.Config;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxDownloadUtil {


    /**
     * Target folder; it is created with mkdirs on each subscription if it does not exist yet.
     */
    private String filePath= Config.CACHE;
    private Observable<String> downloadObservable;
    private boolean isUpdateManual=false;
    private boolean isCanceled=false;
    /**
     * Shared by every Builder and created only by the first one; later Builders only overwrite its
     * fields.
     */
    private static RxDownloadUtil rxDownloadUtil;
    private String downloadUrl, fileName;


    public RxDownloadUtil( String downloadUrl,String fileName) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        // The Observable is built once, but its body reads the fields when it is subscribed, so
        // values changed later by the Builder are used without rebuilding it.
        initObservable();
    }


    public void setUpdateManual(boolean isUpdateManual) {
        this.isUpdateManual = isUpdateManual;
    }

    private void initObservable() {

        downloadObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {

                // An empty or null URL or file name ends the stream with an error before any
                // folder or network work.
                if (TextUtils.isEmpty(downloadUrl)) {
                    emitter.onError(new Exception("下载链接不合法!"));
                    return;
                }
                if (TextUtils.isEmpty(fileName)) {
                    emitter.onError(new Exception("文件名不合法!"));
                    return;
                }
                File folder = new File(filePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // An existing file with this name is overwritten by the FileOutputStream below.
                File file = new File(filePath,  fileName);

                OkHttpClient okHttpClient = new OkHttpClient();
                final Request request = new Request.Builder().url(downloadUrl).build();
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // Blocking call; downloadFile subscribes on the IO scheduler, so it runs off
                    // the main thread.
                    Response response = okHttpClient.newCall(request).execute();

                    // A non-successful response writes nothing and is reported as an error.
                    if (response.isSuccessful()) {
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        int progress, lastProgress = 0;
                        // "0" is always sent first, so the observer can show the start before any
                        // bytes arrive.
                        emitter.onNext("0");
                        while ((len = is.read(buf)) != -1) {
                            if (isCanceled){
                                // cancelled: streams are closed in finally, no completion is emitted
                                return;
                            }
                            fos.write(buf, 0, len);
                            sum += len;
                            // Integer percentage, for example 512000 of 1024000 bytes gives 50.
                            // Without a known length (-1) no percentage is reported.
                            progress = total > 0 ? (int) (sum * 100 / total) : lastProgress;
                            if (lastProgress != progress) {
                                // Only multiples of 5 are sent, and lastProgress is left unchanged
                                // for skipped values. For example, if one read moves progress from
                                // 3 to 7, nothing is sent because 7 is not a multiple of 5, and 10
                                // is sent once it is reached.
                                if (progress % 5 == 0) {
                                    //值可以根据情况自己定
                                    // in manual mode the download goes on without reporting progress
                                    if (!isUpdateManual) {
                                        emitter.onNext(progress+"");
                                        // lastProgress only moves when a value is sent, so in
                                        // manual mode it stays at 0.
                                        lastProgress = progress;
                                    }
                                }
                            }
                        }
                        fos.flush();
                        fos.close();
                        is.close();

                    } else {
                        emitter.onError(new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    emitter.onError(e);
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {

                        }
                }

                emitter.onComplete();

            }
        });
    }


    public  static  class Builder{
        /**
         * Resetting isCanceled to false also clears a cancel that is still pending on a download
         * running on the shared instance.
         */
        public  Builder(String url, String fileName){
            if (rxDownloadUtil==null){
                rxDownloadUtil=new RxDownloadUtil(url,fileName);
            }
            rxDownloadUtil.downloadUrl=url;
            rxDownloadUtil.fileName=fileName;
            rxDownloadUtil.isUpdateManual=false;
            rxDownloadUtil.isCanceled=false;
        }

        public RxDownloadUtil getRxDownloadUtil(){
            return rxDownloadUtil;
        }

        public  void downloadFile(Observer<String> observer) {
            // Each call subscribes again, which starts a fresh request and writes the file again.
            rxDownloadUtil.downloadObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }

        /**
         * Checked once per 1024-byte read, so a cancel takes effect at the next chunk; the partly
         * written file is left in place.
         */
        public  void  setCanceled(boolean isCanceled){
            rxDownloadUtil.isCanceled=isCanceled;
        }

    }

 }
