/*
 * Object exposed to page JavaScript for Google sign-in. WebView calls these methods on a
 * background thread, so sign-in and sign-out are posted to the activity's UI thread as
 * DispatchRunnable tasks with codes 6 and 7.
 */
package app.webview;

import app.task.DispatchRunnable;

import android.webkit.JavascriptInterface;

import com.zensatec.anime.ZensatecActivity;

public final class GoogleAuthBridge {
    public final ZensatecActivity activity;

    public GoogleAuthBridge(ZensatecActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean isGoogleSupported() {
        // Always reports support, whatever the device offers.
        return true;
    }

    @JavascriptInterface
    public void signInWithGoogle() {
        this.activity.runOnUiThread(new DispatchRunnable(this.activity, 6));
    }

    @JavascriptInterface
    public void signOutGoogle() {
        this.activity.runOnUiThread(new DispatchRunnable(this, 7));
    }
}
