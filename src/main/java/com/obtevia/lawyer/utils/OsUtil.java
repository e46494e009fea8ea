/*
 * Maps the ROM name reported by RomUtil.checkUrlRom to a small integer code. Names match only
 * exactly as written here, so any other spelling yields 0.
 */
package com.obtevia.lawyer.utils;

import app.jaltero.framework.extend.utils.RomUtil;

/**
 * 手机系统（厂商 ROM）类型，登录时随推送别名交给 IM 服务
 */
public class OsUtil {

    /**
     * 1 xiaomi, 2 huawei, 3 meizu, 4 vivo, 5 oppo, 0 any other.
     */
    public static int getSystem() {
        switch (RomUtil.checkUrlRom()) {
            case "xiaomi":
                return 1;
            case "huawei":
                return 2;
            case "meizu":
                return 3;
            case "vivo":
                return 4;
            case "oppo":
                return 5;
            default:
                return 0;
        }
    }
}
