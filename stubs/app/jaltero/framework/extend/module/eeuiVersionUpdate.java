// Stand-in for eeui's eeuiVersionUpdate (eeui is not served): the pending app update that the versionUpdate page shows.
package app.jaltero.framework.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

public class eeuiVersionUpdate {
    private static JSONObject info = new JSONObject();

    /** Keeps the update the cloud announced: title, content, can_cancel, url_android. */
    public static void checkUpdate(JSONObject versionUpdate) {
        info = versionUpdate == null ? new JSONObject() : versionUpdate;
    }

    public static String getTitle() {
        return eeuiJson.getString(info, "title");
    }

    public static String getContent() {
        return eeuiJson.getString(info, "content");
    }

    public static boolean isCanCancel() {
        return eeuiParse.parseBool(info.get("can_cancel"));
    }

    public static String getUrl() {
        return eeuiJson.getString(info, "url_android");
    }

    public static void closeUpdate() {
        info = new JSONObject();
    }

    /** Hands the download to the browser. */
    public static void startUpdate(Activity activity) {
        String url = getUrl();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
