// Stand-in for eeui's eeuiCommon (eeui is not served): app info, caches kept in preferences, and in-memory variates.
package app.jaltero.framework.extend.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class eeuiCommon {
    private static final Map<String, Object> VARIATES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getLocalVersion(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getLocalVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** Seconds since the epoch. */
    public static long timeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    private static SharedPreferences caches(Context context) {
        return context.getSharedPreferences("eeui_caches", Context.MODE_PRIVATE);
    }

    /** Keeps a string for expired seconds (0: for good). */
    public static void setCachesString(Context context, String key, String value, long expired) {
        JSONObject entry = new JSONObject();
        entry.put("value", value);
        entry.put("until", expired > 0 ? System.currentTimeMillis() + expired * 1000 : 0L);
        caches(context).edit().putString(key, entry.toJSONString()).apply();
    }

    public static String getCachesString(Context context, String key, String def) {
        String stored = caches(context).getString(key, null);
        if (stored == null) {
            return def;
        }
        JSONObject entry = JSON.parseObject(stored);
        long until = entry.getLongValue("until");
        if (until > 0 && until < System.currentTimeMillis()) {
            caches(context).edit().remove(key).apply();
            return def;
        }
        return entry.getString("value");
    }

    public static void clearAllCaches(Context context) {
        caches(context).edit().clear().apply();
    }

    /** Variates are values shared with the pages for as long as the process lives. */
    public static void setVariate(String key, Object value) {
        if (value == null) {
            VARIATES.remove(key);
        } else {
            VARIATES.put(key, value);
        }
    }

    public static Object getVariate(String key, Object def) {
        Object value = VARIATES.get(key);
        return value == null ? def : value;
    }

    public static void clearAllVariate() {
        VARIATES.clear();
    }
}
