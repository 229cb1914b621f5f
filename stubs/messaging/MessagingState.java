// Stand-in for Firebase Cloud Messaging's installation state: where the registration token is kept,
// and whether the app's manifest turned the token API off.
package messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MessagingState {
    public final Context context;
    public final SharedPreferences store;

    public MessagingState(Context context) {
        this.context = context;
        this.store = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    /**
     * True when the manifest's firebase_messaging_installation_id_enabled meta-data is true, which
     * turns the token API off.
     */
    public boolean i() {
        try {
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("firebase_messaging_installation_id_enabled", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
