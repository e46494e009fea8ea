/*
 * Runs blocking HTTP GET requests with OkHttp and returns the response body as a string. The query
 * parameters are built from a map.
 */
package com.obtevia.lawyer.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步请求，需在子线程调用
 */
public class OkHttpRequestUtils {
    /**
     * One client is shared by all calls, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GET url with params as its (encoded) query; returns the response body.
     */
    public static String doGet(String url, Map<String, Object> params) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL or one that is not http
        // or https.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value becomes text through String.valueOf, so a null value is sent as "null".
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The body is returned for any status, including error codes. try-with-resources closes
        // the response after the body is read.
        try (Response response = client.newCall(new Request.Builder().url(builder.build()).get().build()).execute()) {
            return response.body().string();
        }
    }
}
