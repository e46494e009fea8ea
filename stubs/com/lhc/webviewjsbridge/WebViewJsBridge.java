// Stand-in for com.lhc.webviewjsbridge.WebViewJsBridge (WebView JS bridge, not served): JS calls native API objects and back.
package com.lhc.webviewjsbridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The WebView carries one JS interface, "WebViewJsBridge" (an {@link Entry}). After
 * injectWebViewJavascript the page has, for each object added under a namespace, a function per
 * {@code @JavascriptInterface} method: {@code navigator.closePage(data, callback)} calls
 * {@code Entry.invoke("navigator", "closePage", data, callbackId)}; the method runs on the main
 * thread with (data, handler), (handler) or (data) as it declares, and handler.complete(value)
 * calls the page's callback with value. The other way, callHandler(name, data, handler) calls the
 * function the page registered with {@code JsBridge.registerHandler(name, fn)}; fn's answer comes
 * back through {@code Entry.answer(callbackId, value)} to handler.
 */
public class WebViewJsBridge {
    public static final String INTERFACE_NAME = "WebViewJsBridge";
    private static final String TAG = "WebViewJsBridge";
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> apiObjects = new LinkedHashMap<>();
    private final Map<String, ResponseHandler<String>> pendingAnswers = new HashMap<>();
    private int nextCallbackId;
    private boolean debug;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private WebViewJsBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Entry(), INTERFACE_NAME);
    }

    public static WebViewJsBridge newInstance(WebView webView) {
        return new WebViewJsBridge(webView);
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void addJsBridgeApiObject(Object apiObject, String namespace) {
        apiObjects.put(namespace, apiObject);
    }

    /** Defines JsBridge and the namespace functions in the loaded page; call it once the page has loaded. */
    public void injectWebViewJavascript() {
        StringBuilder js = new StringBuilder("(function(){if(!window.JsBridge){var cbs={},hs={},seq=0;window.JsBridge={"
                + "send:function(ns,m,data,cb){if(typeof data==='function'){cb=data;data=null;}var id='';"
                + "if(cb){id='cb'+(++seq);cbs[id]=cb;}if(data!=null&&typeof data!=='string'){data=JSON.stringify(data);}"
                + "window." + INTERFACE_NAME + ".invoke(ns,m,data,id);},"
                + "answer:function(id,v){var cb=cbs[id];if(cb){delete cbs[id];cb(v);}},"
                + "registerHandler:function(name,fn){hs[name]=fn;},"
                + "call:function(name,data,id){var done=function(v){window." + INTERFACE_NAME
                + ".answer(id,v==null?null:String(v));};if(hs[name]){hs[name](data,done);}else{done(null);}}};}");
        for (Map.Entry<String, Object> api : apiObjects.entrySet()) {
            String ns = JSONObject.quote(api.getKey());
            js.append("window[").append(ns).append("]=window[").append(ns).append("]||{};");
            for (Method method : api.getValue().getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    String name = JSONObject.quote(method.getName());
                    js.append("window[").append(ns).append("][").append(name).append("]=function(d,cb){JsBridge.send(")
                            .append(ns).append(',').append(name).append(",d,cb);};");
                }
            }
        }
        js.append("})();");
        evaluate(js.toString());
    }

    /** Calls the page's handler registered under handlerName with data; its answer goes to responseHandler. */
    public void callHandler(String handlerName, String data, ResponseHandler<String> responseHandler) {
        String id = "";
        if (responseHandler != null) {
            id = "native" + (++nextCallbackId);
            pendingAnswers.put(id, responseHandler);
        }
        log("callHandler " + handlerName + " " + data);
        evaluate("JsBridge.call(" + JSONObject.quote(handlerName) + "," + quote(data) + "," + JSONObject.quote(id) + ")");
    }

    private void evaluate(final String js) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    private void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private static String quote(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }

    /** Runs one JS call on the API object of namespace; the arguments follow the method's parameter types. */
    private void dispatch(String namespace, String methodName, String data, final String callbackId) {
        Object api = apiObjects.get(namespace);
        Method target = null;
        if (api != null) {
            for (Method method : api.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    target = method;
                }
            }
        }
        if (target == null) {
            Log.e(TAG, "no bridge method " + namespace + "." + methodName);
            return;
        }
        ResponseHandler<String> handler = new ResponseHandler<String>() {
            @Override
            public void complete(String value) {
                log("answer " + callbackId + " " + value);
                if (!callbackId.isEmpty()) {
                    evaluate("JsBridge.answer(" + JSONObject.quote(callbackId) + "," + quote(value) + ")");
                }
            }
        };
        Class<?>[] types = target.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = ResponseHandler.class.isAssignableFrom(types[i]) ? handler : data;
        }
        try {
            target.invoke(api, args);
        } catch (Exception e) {
            Log.e(TAG, namespace + "." + methodName + " failed", e);
        }
    }

    /** The object the page reaches as window.WebViewJsBridge. */
    public class Entry {
        @JavascriptInterface
        public void invoke(final String namespace, final String method, final String data, final String callbackId) {
            log("invoke " + namespace + "." + method + " " + data);
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    dispatch(namespace, method, data, callbackId == null ? "" : callbackId);
                }
            });
        }

        @JavascriptInterface
        public void answer(final String callbackId, final String value) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    ResponseHandler<String> handler = pendingAnswers.remove(callbackId);
                    if (handler != null) {
                        handler.complete(value);
                    }
                }
            });
        }
    }
}
