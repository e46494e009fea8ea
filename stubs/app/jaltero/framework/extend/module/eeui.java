// Stand-in for eeui's extend.module.eeui (eeui is not served): the app and the list of open activities every eeui facade shares.
package app.jaltero.framework.extend.module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public class eeui {
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    private static Application application;

    /** Every activity joins the list when it is created and leaves it when destroyed, in creation order. */
    public static void init(Application app) {
        application = app;
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static LinkedList<Activity> getActivityList() {
        return ACTIVITIES;
    }
}
