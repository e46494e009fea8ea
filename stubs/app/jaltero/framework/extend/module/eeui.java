// Stand-in for eeui's extend.module.eeui (eeui is not served): the shared list of open activities.
package app.jaltero.framework.extend.module;

import android.app.Activity;

import java.util.LinkedList;

public class eeui {
    public static LinkedList<Activity> getActivityList() {
        return eeui_2.getActivityList();
    }
}
