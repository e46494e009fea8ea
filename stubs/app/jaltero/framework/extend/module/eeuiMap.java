// Stand-in for eeui's eeuiMap (eeui is not served): a page value (map, JSON text or bean) as a map.
package app.jaltero.framework.extend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class eeuiMap {
    @SuppressWarnings("unchecked")
    public static Map<String, Object> objectToMap(Object o) {
        Map<String, Object> map = new HashMap<>();
        if (o instanceof Map) {
            map.putAll((Map<String, Object>) o);
        } else if (o instanceof String) {
            try {
                JSONObject json = JSON.parseObject((String) o);
                if (json != null) {
                    map.putAll(json);
                }
            } catch (RuntimeException e) {
                // not a JSON object: no entries
            }
        } else if (o != null) {
            Object json = JSON.toJSON(o);
            if (json instanceof Map) {
                map.putAll((Map<String, Object>) json);
            }
        }
        return map;
    }
}
