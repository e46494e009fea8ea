// Stand-in for eeui's eeuiJson (eeui is not served): lenient JSON reads.
package app.jaltero.framework.extend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class eeuiJson {
    /** The JSON object in the text, or an empty one when there is none. */
    public static JSONObject parseObject(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            return json == null ? new JSONObject() : json;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    public static String getString(JSONObject json, String key) {
        Object value = json == null ? null : json.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int getInt(JSONObject json, String key) {
        return eeuiParse.parseInt(json == null ? null : json.get(key));
    }

    public static long getLong(JSONObject json, String key) {
        return eeuiParse.parseLong(json == null ? null : json.get(key));
    }
}
