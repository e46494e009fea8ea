/*
 * Offers one shared instance whose only action clears the notifications the app has posted.
 */
package cn.brimetec.chat.kit;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The chat's notifications in the status bar.
 */
public class WfcNotificationManager {
    private static final WfcNotificationManager instance = new WfcNotificationManager();

    public static WfcNotificationManager getInstance() {
        return instance;
    }

    public void clearAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification of this app, not only the chat ones.
        notificationManager.cancelAll();
    }
}
