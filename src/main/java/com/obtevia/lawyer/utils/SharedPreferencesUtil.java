/*
 * Saves and reads simple values in one private preferences file. It picks the typed put or get
 * method from the runtime class of the value or default passed in. The preferences and a single
 * shared Editor are created on first use from the application instance and are kept in static
 * fields afterwards.
 */
package com.obtevia.lawyer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtevia.global.MyApplication;

import java.util.Set;

public class SharedPreferencesUtil {
    private static SharedPreferences sp;
    private static SharedPreferences.Editor edit;
    /**
     * 懒汉式
     */
    private static SharedPreferences getSP() {
        // The outer check skips locking once sp is set, and the inner check stops two threads that
        // both passed the outer one from creating it twice.
        if (null == sp) {
            synchronized (SharedPreferencesUtil.class) {
                if (null == sp) {
                    sp = MyApplication.Companion.getInstance().getSharedPreferences("common_data",
                            Context.MODE_PRIVATE);//创建sp
                    // One Editor is reused by every Save, and each put is committed immediately.
                    edit = sp.edit();
                }
            }
        }
        return sp;
    }

    /**
     * @param obj 想要存入的数据,传入参数类型有限制
     */
    public static void Save(String key, Object obj) {
        if (null == SharedPreferencesUtil.sp) getSP();
        // Any other type, including null or Double, is ignored without saving or reporting
        // anything.
        if (obj instanceof String) {
            // commit writes synchronously on the calling thread, and its boolean result is
            // discarded.
            edit.putString(key, obj.toString()).commit();
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, (Boolean) obj).commit();
        } else if (obj instanceof Integer) {
            edit.putInt(key, (Integer) obj).commit();
        } else if (obj instanceof Float) {
            edit.putFloat(key, (Float) obj).commit();
        } else if (obj instanceof Long) {
            edit.putLong(key, (Long) obj).commit();
        } else if (obj instanceof Set) {
            // Callers must pass a Set of Strings, because this cast is unchecked.
            edit.putStringSet(key, (Set<String>) obj).commit();
        }
    }


    /**
     * @param key      值
     * @param defValue key的默认值
     */
    public static Object Obtain(String key, Object defValue) {
        if (null == SharedPreferencesUtil.sp) getSP();
        // The default's type decides which getter runs, so Obtain("n", 0) reads an int and returns
        // an Integer. A null or unlisted default returns null without reading. Reading a key that
        // was stored as another type makes SharedPreferences throw ClassCastException.
        if (defValue instanceof String) {
            return sp.getString(key, defValue.toString());
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Set) {
            return sp.getStringSet(key, (Set<String>) defValue);
        } else {
            return null;
        }
    }


}
