/*
 * Checks how ZensatecActivity sets up and runs its WebView shell: settings and clients, the first
 * load, the config script when a page finishes, link handling, fullscreen video, back navigation,
 * page permission requests, and restoring after recreation. Each test sets up a fresh activity
 * through a controller, which is kept so tests can send new intents or save and destroy it. HOME
 * is the URL loaded at start, and the push tests reuse it as the page a fallback tap opens. The
 * request helper builds a minimal WebResourceRequest so the client's methods can be called
 * directly.
 */
package com.zensatec.anime;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.webview.ZensatecChromeClient;
import app.webview.ZensatecWebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class ZensatecActivityTest {
    public static final String HOME = "https://media.example/?zensatec_view=inicio&zensatec_client=android_tv";

    ActivityController<ZensatecActivity> controller;
    ZensatecActivity activity;
    ShadowWebView web;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(ZensatecActivity.class).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
    }

    /** A request as the WebView hands it to its client. */
    public static WebResourceRequest request(String url, String method, Map<String, String> headers) {
        // Every request is for the main frame, not a redirect and without a gesture; only url,
        // method and headers vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    @Test
    public void startSetsUpTheWebViewShell() {
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // Only the tail is checked: the app tag, version 0.1.8 and the tv mode appended to the
        // platform agent.
        assertTrue(settings.getUserAgentString().endsWith(" ZensatecAndroid/0.1.8 tv"));
        assertTrue(web.getWebViewClient() instanceof ZensatecWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof ZensatecChromeClient);
        // The channel must exist right after setup, before any notification is posted.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("zensatec_updates"));
        assertEquals(HOME, web.getLastLoadedUrl());
    }

    @Test
    public void newIntentLoadsOnlyAppLinks() {
        // A link on a media.example subdomain is loaded and becomes the activity's intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://b.media.example/ver/3"));
        controller.newIntent(link);
        assertEquals("https://b.media.example/ver/3", web.getLastLoadedUrl());
        assertSame(link, activity.getIntent());
        // A link outside the domain is ignored, so the last loaded URL stays the same.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://evil.example/")));
        assertEquals("https://b.media.example/ver/3", web.getLastLoadedUrl());
    }

    @Test
    public void pageReadyPublishesConfigAndFocuses() {
        // Robolectric's WebView refuses all focus, so the page's WebView records the request.
        boolean[] focusAsked = {false};
        WebView page = new WebView(activity) {
            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                focusAsked[0] = true;
                return true;
            }
        };
        // onPageFinished is given the overriding WebView so the evaluated script and the focus
        // request land on it.
        web.getWebViewClient().onPageFinished(page, HOME);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The config is frozen before the ready event fires, and the event hands that same object
        // to the page as detail.
        assertTrue(script.startsWith("window.ZensatecNativeConfig=Object.freeze({platform:'android',mode:\"tv\",adsPolicy:\"account_entitlement\""));
        assertTrue(script.contains("version:\"0.1.8\""));
        assertTrue(script.endsWith("window.dispatchEvent(new CustomEvent('zensatec:native-ready',{detail:window.ZensatecNativeConfig}));"));
        assertTrue(focusAsked[0]);
    }

    @Test
    public void foreignLinksLeaveForAnotherApp() {
        ZensatecWebViewClient client = (ZensatecWebViewClient) web.getWebViewClient();
        // Same-host links stay in the WebView (false); others are handed to an ACTION_VIEW intent
        // (true).
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://media.example/x", "GET", Map.of())));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/y", "GET", Map.of())));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://other.example/y", started.getDataString());

        // checkActivities makes starts that no activity can handle fail, so the client must catch
        // that, show a toast and still return true.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/y", "GET", Map.of())));
        assertEquals("No hay una aplicación disponible para abrir este enlace.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts how often the page's fullscreen view is told to close.
     */
    static final class Callback implements WebChromeClient.CustomViewCallback {
        int hidden;

        @Override
        public void onCustomViewHidden() {
            hidden++;
        }
    }

    @Test
    public void fullscreenVideoTakesTheFrameUntilHiddenOrBack() {
        WebChromeClient chrome = web.getWebChromeClient();
        View video = new View(activity);
        Callback first = new Callback();
        Callback second = new Callback();
        // Leaving the app outside fullscreen must not enter picture-in-picture.
        activity.onUserLeaveHint();
        assertFalse(activity.isInPictureInPictureMode());
        // Clearing the flags first proves that showing the video is what sets DEFAULT_FLAGS.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);

        chrome.onShowCustomView(video, first);
        assertSame(activity.frameLayout, video.getParent());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(ZensatecActivity.DEFAULT_FLAGS, activity.getWindow().getDecorView().getSystemUiVisibility());
        // A second show while one is up is refused: its callback is hidden at once and the first
        // view stays.
        chrome.onShowCustomView(new View(activity), second);
        assertEquals(1, second.hidden);
        assertSame(video, activity.customView);
        // With video in fullscreen, leaving the app enters picture-in-picture.
        activity.onUserLeaveHint();
        assertTrue(activity.isInPictureInPictureMode());

        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(1, first.hidden);

        chrome.onShowCustomView(video, first);
        // Back in fullscreen closes the video instead of leaving: first reaches two hides and the
        // activity does not finish.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(2, first.hidden);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        // Back walks history while it can and finishes only when none is left.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagePermissionRequestsAreDenied() {
        boolean[] denied = {false};
        // Camera and microphone are both asked for; grant throws, so any grant fails the test.
        web.getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(HOME); }
            public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { throw new AssertionError("granted"); }
            public void deny() { denied[0] = true; }
        });
        assertTrue(denied[0]);
    }

    @Test
    public void recreatedActivityRestoresTheWebViewInsteadOfHome() {
        web.pushEntryToHistory("https://media.example/ver/9");
        Bundle state = new Bundle();
        // The saved bundle lets the new activity restore ver/9 as its current and last loaded page
        // instead of loading HOME.
        controller.saveInstanceState(state).pause().stop().destroy();
        ZensatecActivity restored = Robolectric.buildActivity(ZensatecActivity.class).setup(state).get();
        assertEquals("https://media.example/ver/9", restored.webView.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals("https://media.example/ver/9", shadowOf(restored.webView).getLastLoadedUrl());
    }
}
