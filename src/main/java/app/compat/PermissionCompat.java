package app.compat;

import android.content.Context;
import android.text.TextUtils;

import buildinfo.BuildVersions;

import platform.NotificationManagerHolder;

public abstract class PermissionCompat {
    public static final Object placeholder = null;

    /**
     * A null permission throws at once.
     */
    public static int checkSelfPermission(Context context, String str) {
        if (str == null) {
            throw new NullPointerException("permission must be non-null");
        } else if (!BuildVersions.supportsNotificationPermission() && TextUtils.equals("android.permission.POST_NOTIFICATIONS", str)) {
            NotificationManagerHolder notifications = new NotificationManagerHolder(context);
            return notifications.notificationManager.areNotificationsEnabled() ? 0 : -1;
        } else {
            return context.checkPermission(str, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }
}
