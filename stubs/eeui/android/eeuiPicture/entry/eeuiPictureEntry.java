// Stand-in for eeui's picture-picker plugin (not served; the real one shows the device gallery): picks the newest pictures.
package eeui.android.eeuiPicture.entry;

import android.app.Activity;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class eeuiPictureEntry {
    /**
     * With no gallery screen to choose in, the choice is the newest (up to maxNum) image files of the
     * device's Pictures folder: {status: "success", lists: [{path}]}, or {status: "cancel"} when it has none.
     */
    public void create(Activity activity, String options, JSCallback callback) {
        // Only maxNum is read from options, and 0 or a missing value gives 1; every other picker
        // option is ignored.
        int maxNum = Math.max(JSON.parseObject(options).getIntValue("maxNum"), 1);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)"));
        Map<String, Object> result = new HashMap<>();
        if (files == null || files.length == 0) {
            result.put("status", "cancel");
            callback.invokeAndKeepAlive(result);
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        JSONArray lists = new JSONArray();
        for (int i = 0; i < files.length && i < maxNum; i++) {
            JSONObject item = new JSONObject();
            item.put("path", files[i].getAbsolutePath());
            lists.add(item);
        }
        result.put("status", "success");
        result.put("lists", lists);
        callback.invokeAndKeepAlive(result);
    }
}
