/*
 * Creates fastjson request bodies and parses JSON text either into fastjson's own types or into
 * other classes with Gson.
 */
package com.obtevia.lawyer.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

public class JsonUtil {

    /**
     * A new, empty request body.
     */
    public static JSONObject getJSONObject() {
        return new JSONObject();
    }

    /**
     * fastjson for its own JSON types (numbers stay as sent), Gson for beans (Kotlin data classes
     * need no default constructor there).
     */
    public static <T> T fromJsonToObject(String json, Class<T> clazz) {
        // JSONObject.class or JSONArray.class, for example, take this branch.
        if (JSON.class.isAssignableFrom(clazz)) {
            return JSON.parseObject(json, clazz);
        }
        // Any class outside fastjson's JSON hierarchy, such as a bean, goes through a new Gson
        // instance.
        return new Gson().fromJson(json, clazz);
    }
}
