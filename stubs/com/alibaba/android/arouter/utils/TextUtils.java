// Stand-in for ARouter's TextUtils (the served arouter-api finds routes by scanning dex files, which the JVM host has not).
package com.alibaba.android.arouter.utils;

public class TextUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
