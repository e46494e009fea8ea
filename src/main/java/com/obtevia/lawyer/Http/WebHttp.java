/*
 * Builds OkHttp requests from a gateway key, a path and a fastjson object, sends them
 * asynchronously, and hands the outcome to an HttpResultCall or, through toJs, to a Weex
 * JSCallback. postHttp, getHttp and getUrl only shape the request, and send is the single place
 * that runs it. send reads the body off the main thread and then posts the result back. gatewayUrl
 * and withQuery build every URL, withToken adds the stored token, and failMessage turns error
 * answers into text. The OkHttpClient and the main-thread Handler are static, so all instances
 * share one connection pool and one delivery path.
 */
package com.obtevia.lawyer.Http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.Config;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.LoginUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's requests to its server. A gateway key (userapi, tradeapi, ajt/api, ...) names a
 * service under Config.server(): gateway "tradeapi" and path "/api/x" go to
 * {server}/tradeapi/api/x. POST sends params as a JSON body, GET as the query. Each request
 * carries the login token (preference "token") in the "token" header. Answers arrive on the main
 * thread: a 2xx body goes to OnSuccess (a login answer is stored first by LoginUtil.dealLogin),
 * anything else to OnFail.
 */
public class WebHttp {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every POST body goes out as UTF-8 JSON text under this media type.
     */
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    public void postHttp(String gateway, String path, JSONObject params, HttpResultCall call) {
        // A null params still sends a JSON body (the empty object), so the server always receives
        // valid JSON. The URL gets no query, because gatewayUrl is given null params.
        String body = params == null ? "{}" : params.toJSONString();
        send(withToken(gatewayUrl(gateway, path, null)).post(RequestBody.create(body, JSON_TYPE)), call);
    }

    public void getHttp(String gateway, String path, JSONObject params, HttpResultCall call) {
        // Sends no body, and each params entry becomes a query parameter. For example, {page: 2}
        // with gateway userapi and path /list gives {server}/userapi/list?page=2.
        send(withToken(gatewayUrl(gateway, path, params)), call);
    }

    /**
     * For JS: answers {isSuccess: true, data: the parsed body} or {isSuccess: false, msg}.
     */
    public void postWeex(String gateway, String path, JSONObject params, JSCallback callback) {
        postHttp(gateway, path, params, toJs(callback));
    }

    public void getWeex(String gateway, String path, JSONObject params, JSCallback callback) {
        getHttp(gateway, path, params, toJs(callback));
    }

    /**
     * GET of an absolute URL (no login token), answered like getWeex.
     */
    public void getUrl(String url, JSONObject params, JSCallback callback) {
        // The URL must be absolute and well formed. Otherwise HttpUrl.get throws
        // IllegalArgumentException on the caller's thread, before anything is sent.
        send(new Request.Builder().url(withQuery(url, params)), toJs(callback));
    }

    /**
     * The two names of the appabout service share it.
     */
    private static String gatewayUrl(String gateway, String path, JSONObject params) {
        // Only the exact key AppAboutApi is mapped to appabout; every other key, including its
        // case, is used as given.
        String service = "AppAboutApi".equals(gateway) ? "appabout" : gateway;
        return withQuery(Config.server() + "/" + service + path, params);
    }

    private static String withQuery(String url, JSONObject params) {
        // Parsing keeps any query already in url. New parameters are appended and percent-encoded,
        // so {q: "a b"} adds q=a%20b.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text null and a nested object into
                // its JSON text, so every key is always sent.
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    private static Request.Builder withToken(String url) {
        // The header is set on every gateway request, and it falls back to the default value when
        // no token is stored.
        return new Request.Builder().url(url).header("token", (String) SharedPreferencesUtil.Obtain("token", ""));
    }

    private static void send(Request.Builder builder, HttpResultCall call) {
        Request request = builder.build();
        // Captured before enqueue, so the callback can pass dealLogin the final URL with its query
        // included.
        String url = request.url().toString();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Network errors, timeouts and cancellations arrive here. Their message may be
                // null, which String.valueOf turns into the text null.
                mainHandler.post(() -> {
                    if (call != null) call.OnFail(String.valueOf(e.getMessage()));
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // Status and body are read here on OkHttp's background thread. The body must be
                // consumed and the response closed before posting, because network reads are not
                // allowed on the main thread.
                int code = response.code();
                String body;
                // try-with-resources closes the response even when reading fails, which returns
                // the connection to the pool.
                try (Response r = response) {
                    body = r.body().string();
                }
                mainHandler.post(() -> {
                    // Only 200 to 299 counts as success. Every other status goes to OnFail, with
                    // the text that failMessage picks.
                    if (code >= 200 && code < 300) {
                        // Runs for every 2xx answer, even when call is null.
                        LoginUtil.dealLogin(body, url);
                        if (call != null) call.OnSuccess(body);
                    } else if (call != null) {
                        call.OnFail(failMessage(body, code));
                    }
                });
            }
        });
    }

    /**
     * The server's "msg" when the error answer carries one, else the HTTP status.
     */
    private static String failMessage(String body, int code) {
        try {
            // A body that is not a JSON object makes parseObject throw, or return null so that
            // getString throws; both cases land in the catch. For example, 500 with {"msg":"busy"}
            // gives busy, and 502 with an HTML page gives HTTP 502.
            String msg = JSON.parseObject(body).getString("msg");
            if (msg != null) return msg;
        } catch (RuntimeException ignored) {
        }
        return "HTTP " + code;
    }

    private static HttpResultCall toJs(JSCallback callback) {
        return new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                JSONObject ret = new JSONObject();
                ret.put("isSuccess", true);
                try {
                    // fastjson gives an object, an array or a plain value here. Text it cannot
                    // parse is passed to JS unchanged, as a raw string.
                    ret.put("data", JSON.parse(result));
                } catch (RuntimeException notJson) {
                    ret.put("data", result);
                }
                // With a null callback the body is still parsed, and the result is dropped.
                if (callback != null) callback.invoke(ret);
            }

            @Override
            public void OnFail(String msg) {
                JSONObject ret = new JSONObject();
                // A failure carries msg and no data key, while a success carries data and no msg.
                ret.put("isSuccess", false);
                ret.put("msg", msg);
                if (callback != null) callback.invoke(ret);
            }
        };
    }
}
