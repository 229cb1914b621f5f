// Stand-in for AndroidX core's build version checks.
package buildinfo;

import android.os.Build;

public final class BuildVersions {
    /** Android 13 (API 33) and up ask for the notification permission at run time. */
    public static boolean supportsNotificationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
