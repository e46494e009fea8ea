// Stand-in for eeui's eeuiIhttp (eeui is not served): HTTP GET over OkHttp, answered on the main thread.
package app.jaltero.framework.extend.module;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import app.jaltero.framework.extend.module.http.HttpResponseParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class eeuiIhttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface ResultCallback {
        void success(HttpResponseParser resData, boolean isCache);

        void error(String error, int errCode);

        void progress(long total, long current, boolean isDownloading);

        void complete();
    }

    /** GETs url with data as its query; 2xx answers go to success, the rest (and failures) to error, then complete. */
    public static void get(String tag, String url, Map<String, Object> data, final ResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            main.post(() -> {
                callback.error("invalid url: " + url, -1);
                callback.complete();
            });
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Request request = new Request.Builder().url(builder.build()).tag(tag).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.error(String.valueOf(e.getMessage()), -1);
                    callback.complete();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        // This stub never calls progress and always passes isCache as false, while
                        // eeui's own client can also answer from its cache.
                        callback.success(new HttpResponseParser(body), false);
                    } else {
                        callback.error(body, code);
                    }
                    callback.complete();
                });
            }
        });
    }
}
