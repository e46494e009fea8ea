// Stand-in for Umeng's MobclickAgent (the served common SDK does not load on the JVM): keeps the events it would report.
package com.umeng.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    private static final List<String> EVENTS = Collections.synchronizedList(new LinkedList<>());

    /** What would have been reported, oldest first: "event:id" (and its attributes), "pageStart:name", "pageEnd:name". */
    public static List<String> getEvents() {
        return EVENTS;
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    /**
     * Does nothing here, whereas Umeng's times the session between onResume and onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add("event:" + eventId);
    }

    /** Kept as "event:id " followed by the attributes as JSON. */
    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        EVENTS.add("event:" + eventId + " " + com.alibaba.fastjson.JSON.toJSONString(attributes));
    }

    public static void onPageStart(String pageName) {
        EVENTS.add("pageStart:" + pageName);
    }

    public static void onPageEnd(String pageName) {
        EVENTS.add("pageEnd:" + pageName);
    }
}
