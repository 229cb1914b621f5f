// Stand-in for Firebase's default app: the running application, found without a Context.
package appcore;

import android.app.ActivityThread;
import android.content.Context;

public final class CoreApp {
    private static CoreApp defaultApp;

    public final Context context;

    private CoreApp(Context context) {
        this.context = context;
    }

    /**
     * Never throws, unlike FirebaseApp.getInstance.
     */
    public static synchronized CoreApp getDefault() {
        Context application = ActivityThread.currentApplication();
        if (defaultApp == null || defaultApp.context != application) {
            defaultApp = new CoreApp(application);
        }
        return defaultApp;
    }
}
