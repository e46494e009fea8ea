// Stand-in for eeui's eeuiBase (eeui is not served): the app's eeui settings (assets/eeui/config.json) and its cloud hooks.
package app.jaltero.framework.extend.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class eeuiBase {
    public static String appName = "eeui";
    public static String appGroup = "eeui";

    public interface OnWelcomeListener {
        void skip();

        void finish();

        void click(String url);
    }

    public static class config {
        private static JSONObject values;

        private static synchronized JSONObject values() {
            if (values == null) {
                values = new JSONObject();
                try (InputStream in = eeui.getApplication().getAssets().open("eeui/config.json");
                     Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    values = JSON.parseObject(scanner.hasNext() ? scanner.next() : "{}");
                } catch (Exception e) {
                    // no config: every setting takes its default
                }
            }
            return values;
        }

        public static String getString(String key, String def) {
            String value = values().getString(key);
            return value == null ? def : value;
        }

        /** "root:path" names a page of the app's bundle, file://assets/eeui/path; other urls stay as they are. */
        public static String verifyFile(String url) {
            if (url == null) {
                return "";
            }
            return url.startsWith("root:") ? "file://assets/eeui/" + url.substring("root:".length()) : url;
        }

        public interface OnHomeUrlListener {
            void success(String url);
        }

        public static void getHomeUrl(OnHomeUrlListener listener) {
            listener.success(verifyFile(getString("homePage", "root:pages/index.js")));
        }

        public static String getHomeParams(String key, String def) {
            JSONObject params = values().getJSONObject("homePageParams");
            String value = params == null ? null : params.getString(key);
            return value == null ? def : value;
        }
    }

    public static class cloud {
        private static final String WELCOME = "__system:welcome";

        /** The eeui cloud console is not reachable from this host: there is no app data to fetch. */
        public static void appData(boolean init) {
        }

        public static String getUrl(String act) {
            return config.getString("cloudUrl", "") + act;
        }

        public static void saveWelcomeImage(String url, int wait) {
            JSONObject welcome = new JSONObject();
            welcome.put("url", url);
            welcome.put("wait", wait);
            eeuiCommon.setCachesString(eeui.getApplication(), WELCOME, welcome.toJSONString(), 0L);
        }

        /**
         * The welcome page: 0 (none) unless a welcome image was saved; then its wait in ms, after which
         * the listener's finish() runs (a stand-in draws no image).
         */
        public static int welcome(Activity activity, final OnWelcomeListener listener) {
            JSONObject welcome = JSON.parseObject(eeuiCommon.getCachesString(activity, WELCOME, "{}"));
            String url = welcome.getString("url");
            if (url == null || url.isEmpty()) {
                return 0;
            }
            int wait = Math.max(welcome.getIntValue("wait"), 1);
            new Handler(Looper.getMainLooper()).postDelayed(listener::finish, wait);
            return wait;
        }
    }
}
