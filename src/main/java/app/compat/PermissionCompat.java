/*
 * Checks whether this app holds a permission and answers with PackageManager grant constants.
 */
package app.compat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import buildinfo.BuildVersions;

import platform.NotificationManagerHolder;

public abstract class PermissionCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission fails fast here and never reaches the platform check.
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        } else if (!BuildVersions.supportsNotificationPermission() && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
            // Where the build lacks the notification runtime permission, POST_NOTIFICATIONS is
            // answered from the app-wide notifications-enabled switch instead.
            NotificationManagerHolder notifications = new NotificationManagerHolder(context);
            return notifications.notificationManager.areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        } else {
            // Every other permission is checked against this process's own pid and uid, so the
            // answer reflects the app itself and not a binder caller.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }
}
