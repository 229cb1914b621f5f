/*
 * Full-screen activity hosting one WebView for the media site. It wires JavaScript bridges for
 * notifications and sign-in, custom web and chrome clients, a notification channel and immersive
 * system UI. onCreate builds all of this and loads either an accepted deep link or the home page.
 * onNewIntent, back handling, pause, resume, save and restore keep the WebView in step with the
 * activity. customView and customViewCallback hold the fullscreen view: back and exitFullscreen
 * leave it, and picture-in-picture is tried only while it is set. Static helpers check links
 * against the site's domain, strip a download parameter, reject private hosts and build plain-text
 * error replies.
 */
package com.zensatec.anime;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.webview.GoogleAuthBridge;
import app.webview.GoogleResultDispatcher;
import app.webview.GoogleSignInCallback;
import app.webview.PushNotificationBridge;
import app.webview.ZensatecChromeClient;
import app.webview.ZensatecWebViewClient;

import com.google.firebase.auth.FirebaseAuth;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ZensatecActivity extends Activity {
    public static final int STATE_DEFAULT = 0;
    /**
     * Page loaded on a fresh start when the intent carries no link that isZensatecUrl accepts.
     */
    private static final String HOME_URL = "https://media.example/?zensatec_view=inicio&zensatec_client=android_tv";
    private static final String NOTIFICATION_CHANNEL_ID = "zensatec_updates";
    /**
     * Hides the status and navigation bars while content is laid out beneath them. With the sticky
     * immersive flag, bars revealed by a swipe hide again on their own.
     */
    public static final int DEFAULT_FLAGS =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public FrameLayout frameLayout;
    public WebView webView;
    /**
     * exitFullscreen removes this view from frameLayout and sets it to null. Whether it is
     * non-null decides what back does and whether picture-in-picture is tried.
     */
    public View customView;
    /**
     * exitFullscreen calls onCustomViewHidden on it and then clears it, so it is notified only
     * once.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    public GoogleSignInCallback googleSignInCallback;
    public FirebaseAuth auth;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same dark colour that is set on the WebView background below.
        getWindow().setStatusBarColor(Color.rgb(1, 2, 8));
        getWindow().setNavigationBarColor(Color.rgb(1, 2, 8));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_zensatec);

        frameLayout = findViewById(R.id.zensatecFrame);
        webView = findViewById(R.id.zensatecWebView);
        googleSignInCallback = new GoogleSignInCallback(this);
        auth = FirebaseAuth.getInstance();
        // The messaging service registers the same channel id with high importance. A later call
        // with the same id can update the name and description, but it does not raise the
        // channel's importance.
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "Novedades de Zensatec",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("Nuevos episodios, temporadas y mangas de tu lista.");
        channel.enableVibration(true);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridges added below to be reachable. File and content URLs
        // are refused, and so are plain-http resources on https pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        // Appends a marker to the stock user agent instead of replacing it, so the engine's own
        // details stay in the string.
        settings.setUserAgentString(settings.getUserAgentString() + " ZensatecAndroid/0.1.8 tv");

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        WebView.setWebContentsDebuggingEnabled(false);
        webView.setBackgroundColor(Color.rgb(1, 2, 8));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        // Each bridge is exposed to page scripts as a global object under the given name.
        webView.addJavascriptInterface(new PushNotificationBridge(this), "ZensatecNativeNotifications");
        webView.addJavascriptInterface(new GoogleAuthBridge(this), "ZensatecNativeAuth");
        webView.setWebViewClient(new ZensatecWebViewClient(this));
        webView.setWebChromeClient(new ZensatecChromeClient(this));

        // A restored instance keeps its history and page; only a fresh start loads a URL, taking
        // the intent's link only when it passes isZensatecUrl.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            // A missing intent or one without data falls through to HOME_URL.
            Intent intent = getIntent();
            Uri uri = intent == null ? null : intent.getData();
            webView.loadUrl(isZensatecUrl(uri) ? uri.toString() : HOME_URL);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Uri uri = intent.getData();
        if (isZensatecUrl(uri)) {
            webView.loadUrl(uri.toString());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
        hideSystemUi();
    }

    @Override
    public final void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        webView.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onBackPressed() {
        if (customView != null) {
            exitFullscreen();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (customView != null) {
            try {
                enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
            } catch (IllegalStateException ignored) {
                // Picture-in-picture could not be entered.
            }
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (!isInPictureInPictureMode) {
            hideSystemUi();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7102) {
            dispatchPermissionEvent();
        }
    }

    /**
     * Returns at once when no fullscreen view is showing, so a second call does nothing. Otherwise
     * it shows the WebView again, reapplies the immersive flags and notifies the chrome callback
     * once.
     */
    public final void exitFullscreen() {
        if (customView == null) {
            return;
        }
        frameLayout.removeView(customView);
        customView = null;
        webView.setVisibility(View.VISIBLE);
        hideSystemUi();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    public final void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(DEFAULT_FLAGS);
    }

    /**
     * Below Android 13, posting notifications needs no runtime permission, so the method returns
     * true there.
     */
    public final boolean hasNotificationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs a GoogleResultDispatcher built from the message on the UI thread, so any thread may
     * call this method. It is skipped while webView is null.
     */
    public final void dispatchGoogleError(String message) {
        if (webView == null) {
            return;
        }
        runOnUiThread(new GoogleResultDispatcher(this, message, 0));
    }

    public final void dispatchPermissionEvent() {
        if (webView == null) {
            return;
        }
        // The value is one of two fixed words, so joining it into the script cannot break the
        // script's quoting.
        String permission = hasNotificationPermission() ? "granted" : "denied";
        webView.evaluateJavascript(
                "window.dispatchEvent(new CustomEvent('zensatec-native-notification-permission',{detail:{permission:'" + permission + "'}}));",
                null
        );
    }

    public static boolean isZensatecUrl(Uri uri) {
        if (uri == null || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        return host != null
                && ("media.example".equalsIgnoreCase(host)
                || host.toLowerCase().endsWith(".media.example"));
    }

    /**
     * Drops the query and fragment, then adds back every parameter except zensatec_download, keeping
     * repeated values; e.g. ?a=1&a=2&zensatec_download=1#x becomes ?a=1&a=2.
     */
    public static Uri stripDownloadParam(Uri uri) {
        Uri.Builder builder = uri.buildUpon().clearQuery().fragment(null);
        for (String name : uri.getQueryParameterNames()) {
            if ("zensatec_download".equals(name)) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build();
    }

    public static boolean isPublicHttpsUrl(URL url) {
        if (!"https".equalsIgnoreCase(url.getProtocol())) {
            return false;
        }
        String host = url.getHost() == null ? "" : url.getHost().toLowerCase();
        // 172.16.0.0/12; an unparsable second octet is treated as private.
        boolean privateIpv4 = false;
        if (host.startsWith("172.")) {
            String[] parts = host.split("\\.");
            if (parts.length > 1) {
                try {
                    int second = Integer.parseInt(parts[1]);
                    privateIpv4 = second >= 16 && second <= 31;
                } catch (NumberFormatException e) {
                    privateIpv4 = true;
                }
            }
        }
        return !host.isEmpty()
                && !host.equals("localhost")
                && !host.endsWith(".local")
                && !host.equals("::1")
                && !host.equals("[::1]")
                && !host.equals("0.0.0.0")
                && !host.startsWith("127.")
                && !host.startsWith("10.")
                && !host.startsWith("192.168.")
                && !privateIpv4;
    }

    /**
     * Builds a plain-text reply with a wildcard CORS header so page scripts can read it. The
     * reason phrase is Bad Gateway for status 500 and above and Blocked otherwise; for example,
     * 403 gives Blocked and 502 gives Bad Gateway. The status must lie between 100 and 599, or the
     * WebResourceResponse constructor throws.
     */
    public static WebResourceResponse buildErrorResponse(int status, String message) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse("text/plain", "UTF-8", status, status >= 500 ? "Bad Gateway" : "Blocked", headers, new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)));
    }

}
