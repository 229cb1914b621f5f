/*
 * WebChromeClient that routes fullscreen video and web permission requests to the activity.
 * Entering fullscreen stores the custom view and its callback in activity fields, hides the
 * WebView, and shows the view in the frame layout. Leaving fullscreen calls
 * activity.exitFullscreen.
 */
package app.webview;

import app.task.DispatchRunnable;

import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.zensatec.anime.ZensatecActivity;

public final class ZensatecChromeClient extends WebChromeClient {
    public final ZensatecActivity activity;

    public ZensatecChromeClient(final ZensatecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHideCustomView() {
        this.activity.exitFullscreen();
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is handled on the UI thread, and DispatchRunnable code 5 receives the
        // PermissionRequest itself.
        this.activity.runOnUiThread(new DispatchRunnable(permissionRequest, 5));
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // While a custom view is already showing, a second one is refused by telling its own
        // callback it was hidden; the current view stays in place.
        if (activity.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        activity.customView = view;
        activity.customViewCallback = customViewCallback;
        // The custom view fills the frame.
        activity.webView.setVisibility(View.GONE);
        activity.frameLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // System UI is hidden only after the view is attached.
        activity.hideSystemUi();
    }
}
