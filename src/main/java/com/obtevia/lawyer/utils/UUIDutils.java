/*
 * Returns a random version-4 UUID as its 36-character hyphenated text.
 */
package com.obtevia.lawyer.utils;

import java.util.UUID;

public class UUIDutils {
    public static String getUUID() {

        // 创建 GUID 对象

        UUID uuid = UUID.randomUUID();

        // 得到对象产生的ID

        return uuid.toString();

    }
}
