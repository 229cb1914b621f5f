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
        // The permission request is handled on the UI thread.
        this.activity.runOnUiThread(new DispatchRunnable(permissionRequest, 5));
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // Only one custom view at a time; a second is hidden at once.
        if (activity.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        activity.customView = view;
        activity.customViewCallback = customViewCallback;
        // 8 is View.GONE; -1 is MATCH_PARENT, so the custom view fills the frame.
        activity.webView.setVisibility(8);
        activity.frameLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
        activity.hideSystemUi();
    }
}
