// Stand-in for AndroidX's component activity; a() runs the platform's own back press.
package androidx.activity;

import android.app.Activity;

public class h_2 extends Activity {
    public static void a(h_2 activity) {
        activity.platformBackPressed();
    }

    private void platformBackPressed() {
        super.onBackPressed();
    }
}
