/*
 * Picks one of five vendor names, or a generic fallback, from the device's manufacturer and brand.
 * The result is used as a user-agent field.
 */
package app.jaltero.framework.extend.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 手机厂商 ROM，用于 UserAgent 的 device 字段
 */
public class RomUtil {

    /**
     * "xiaomi", "huawei", "meizu", "vivo" or "oppo" by maker or brand, else "android".
     */
    public static String checkUrlRom() {
        // Both fields are joined and lower-cased with the root locale, so the checks match
        // whatever the case or the device language. For example, "Xiaomi Redmi" becomes "xiaomi
        // redmi".
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        // The checks run in order and the first match wins, so a string holding both "honor" and
        // "vivo" gives "huawei".
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return "xiaomi";
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return "huawei";
        } else if (maker.contains("meizu")) {
            return "meizu";
        } else if (maker.contains("vivo")) {
            return "vivo";
        } else if (maker.contains("oppo")) {
            return "oppo";
        }
        return "android";
    }
}
