/*
 * Tracks the app's activities in creation order so that code without a Context can find the
 * foreground one. Two parallel lists hold a name and a weak reference at the same index.
 * addDestroyActivity and removeActivity keep the two lists in step, and all access to them is
 * synchronized on the single instance. getCurrRunActivity walks from newest to oldest and skips
 * entries that were collected, are finishing or are destroyed.
 */
package com.obtevia.lawyer.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用内 Activity 栈：MyApplication 的生命周期回调在创建时加入、销毁时移除
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();

    /**
     * Oldest first; each entry is the activity's simple class name and a weak reference to it.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Weak references let destroyed activities be collected even if removeActivity is never called
     * for them. Such entries stay in the list until removed.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addDestroyActivity(Activity activity, String activityName) {
        names.add(activityName);
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Removes the newest entry under that name.
     */
    public synchronized void removeActivity(String activityName) {
        // lastIndexOf removes the newest of several same-named entries. For example, with [Main,
        // Detail, Detail], removing "Detail" drops index 2, and an unknown name changes nothing.
        int i = names.lastIndexOf(activityName);
        if (i >= 0) {
            names.remove(i);
            activities.remove(i);
        }
    }

    /**
     * True for null, and for an activity that is finishing or destroyed.
     */
    public boolean isActivityDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The newest activity on the stack that is still alive; getActivity() is null when there is none.
     */
    public synchronized RunActivity getCurrRunActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // get() returns null once the activity has been collected, and isActivityDestroy
            // treats that null as destroyed.
            Activity activity = activities.get(i).get();
            if (!isActivityDestroy(activity)) {
                return new RunActivity(activity);
            }
        }
        // The method never returns null itself. Callers must check getActivity() instead.
        return new RunActivity(null);
    }

    public static class RunActivity {
        private final Activity activity;

        RunActivity(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
