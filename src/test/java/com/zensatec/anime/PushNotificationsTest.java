/*
 * Tests the notification path from both ends: the page's ZensatecNativeNotifications bridge and
 * the Firebase messaging service. Each test builds the activity, takes the bridge and the shadow
 * notification manager, and opens the zensatec_push preferences, where seen_<tag> flags and the
 * push token are kept. Notifications are found by the hash code of their tag, and tap returns the
 * intent a tap on one would start. Links on media.example or its subdomains over https are kept.
 * Any other link gives a tap with no data from the bridge, or the home page from a push. A tag
 * already seen, or a missing POST_NOTIFICATIONS grant, posts nothing.
 */
package com.zensatec.anime;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import app.support.IncomingMessage;
import app.webview.PushNotificationBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zensatec.anime.ZensatecActivityTest.HOME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class PushNotificationsTest {
    /**
     * Action the app's messaging service must resolve for; message intents carry it so the built
     * service takes them as a delivery.
     */
    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    ZensatecActivity activity;
    Application app;
    ShadowWebView web;
    PushNotificationBridge bridge;
    ShadowNotificationManager notifications;
    SharedPreferences push;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ZensatecActivity.class).setup().get();
        app = activity.getApplication();
        web = shadowOf(activity.webView);
        bridge = (PushNotificationBridge) web.getJavascriptInterface("ZensatecNativeNotifications");
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        push = app.getSharedPreferences("zensatec_push", 0);
    }

    void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * The permission state is single-quoted here, unlike the JSON-quoted values of the token
     * events.
     */
    static String permissionEvent(String permission) {
        return "window.dispatchEvent(new CustomEvent('zensatec-native-notification-permission',{detail:{permission:'" + permission + "'}}));";
    }

    /** The notification posted under the tag, and the link its tap opens. */
    Intent tap(String tag) {
        // The tag's hashCode is the notification id, so the same tag always finds the same
        // notification.
        Notification notification = notifications.getNotification(tag.hashCode());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // Every tap returns to ZensatecActivity, whatever link it carries.
        assertEquals(ZensatecActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void permissionIsAskedAndItsGrantReachesThePage() {
        assertTrue(bridge.isSupported());
        assertEquals("default", bridge.getPermission());
        // The request goes to the system with code 7102 and no event is sent yet; the page only
        // hears once the result comes back.
        bridge.requestPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7102, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        assertNull(web.getLastEvaluatedJavascript());

        grant();
        // Granting first and then replaying the result for 7102 is what makes the bridge report
        // granted to the page.
        activity.onRequestPermissionsResult(7102, asked.requestedPermissions, new int[]{0});
        assertEquals(permissionEvent("granted"), web.getLastEvaluatedJavascript());
        assertEquals("granted", bridge.getPermission());
        // Evaluating an empty script replaces the last one, so the next assertion proves
        // requestPermission sent granted again at once, without asking the system.
        activity.webView.evaluateJavascript("", null);
        bridge.requestPermission();
        assertEquals(permissionEvent("granted"), web.getLastEvaluatedJavascript());
    }

    @Test
    public void showPostsANotificationThatOpensTheLink() {
        grant();
        assertTrue(bridge.show("Nuevo episodio", "Capítulo 5", "https://media.example/ver/5", "ep-5"));
        Notification notification = notifications.getNotification("ep-5".hashCode());
        assertEquals("Nuevo episodio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Capítulo 5", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("zensatec_updates", notification.getChannelId());
        assertEquals(R.drawable.ic_zensatec_notification, notification.getSmallIcon().getResId());
        assertEquals("https://media.example/ver/5", tap("ep-5").getDataString());

        // A link off media.example still posts, but its tap carries no data.
        assertTrue(bridge.show("Aviso", "Texto", "https://evil.example/x", "ajeno"));
        assertNull(tap("ajeno").getData());
        // Marking the tag seen beforehand makes show refuse it.
        push.edit().putBoolean("seen_ep-6", true).commit();
        assertFalse(bridge.show("Nuevo episodio", "Capítulo 6", "https://media.example/ver/6", "ep-6"));
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(bridge.show("Nuevo episodio", "Capítulo 7", "https://media.example/ver/7", "ep-7"));
        // Only ep-5 and ajeno were posted; the seen call and the denied call added none.
        assertEquals(2, notifications.size());
    }

    String awaitPushToken() throws InterruptedException {
        // Captures the token from a zensatec-native-push-token event; the token is JSON-quoted,
        // hence the double quotes.
        Pattern token = Pattern.compile("'zensatec-native-push-token',\\{detail:\\{token:\"([^\"]+)\"\\}\\}");
        // Sleeping between idles lets the token arrive from work outside the main looper; 500
        // tries of 10 ms give about five seconds before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = web.getLastEvaluatedJavascript();
            Matcher matcher = token.matcher(script == null ? "" : script);
            if (matcher.find()) {
                // Replaces the matched script so a second wait cannot match the same event again.
                activity.webView.evaluateJavascript("", null);
                return matcher.group(1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no push token event: " + web.getLastEvaluatedJavascript());
    }

    @Test
    public void pushTokenReachesThePageAndStaysTheSame() throws InterruptedException {
        bridge.requestPushToken();
        String first = awaitPushToken();
        assertFalse(first.isEmpty());
        // A second request must report the same token, not a new one.
        bridge.requestPushToken();
        assertEquals(first, awaitPushToken());
    }

    Intent message(String title, String body, String url, String tag) {
        // google.message_id and from make the extras look like a Firebase delivery; title, body,
        // url and tag are the payload the test checks.
        return new Intent(MESSAGING_EVENT).putExtra("title", title).putExtra("body", body).putExtra("url", url)
                .putExtra("tag", tag).putExtra("google.message_id", "0:1").putExtra("from", "1234");
    }

    void deliver(Intent message) {
        // A fresh service runs its start command for each message, as on a real delivery.
        Robolectric.buildService(ZensatecFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageBecomesANotification() {
        // Checks that the manifest routes MESSAGING_EVENT within the app to
        // ZensatecFirebaseMessagingService.
        Intent resolved = new Intent(MESSAGING_EVENT).setPackage(app.getPackageName());
        assertEquals(ZensatecFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(resolved, 0).serviceInfo.name);
        grant();
        deliver(message("Nuevo episodio", "Capítulo 8", "https://a.media.example/ver/8", "ep-8"));
        Notification notification = notifications.getNotification("ep-8".hashCode());
        assertEquals("Nuevo episodio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Capítulo 8", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("https://a.media.example/ver/8", tap("ep-8").getDataString());
        // A delivered message marks its tag seen, so the bridge's show for the same ep-8 then
        // returns false.
        assertTrue(push.getBoolean("seen_ep-8", false));
        assertFalse(bridge.show("Nuevo episodio", "Capítulo 8", "https://media.example/ver/8", "ep-8"));
    }

    @Test
    public void pushMessageFallbacksAndRefusals() {
        grant();
        // A blank title, an empty body and an http link exercise all three fallbacks at once.
        IncomingMessage message = new IncomingMessage(message(" ", "", "http://media.example/ver/9", "ep-9").getExtras());
        Robolectric.setupService(ZensatecFirebaseMessagingService.class).c(message);
        // Only the four payload fields end up in the message data; google.message_id and from are
        // left out.
        assertEquals(Set.of("title", "body", "url", "tag"), message.data.keySet());
        Notification notification = notifications.getNotification("ep-9".hashCode());
        assertEquals("Zensatec", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hay una nueva señal esperándote.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HOME, tap("ep-9").getDataString());
        // evilmedia.example merely ends in media.example without being a subdomain, so its tap
        // opens HOME too.
        deliver(message("t", "b", "https://evilmedia.example/x", "ep-10"));
        assertEquals(HOME, tap("ep-10").getDataString());

        // Without the grant nothing is posted and the tag is not marked seen, so the same tag can
        // still show later.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver(message("t", "b", "https://media.example/ver/11", "ep-11"));
        assertNull(notifications.getNotification("ep-11".hashCode()));
        assertFalse(push.contains("seen_ep-11"));
    }

    @Test
    public void newTokenIsStored() {
        Robolectric.setupService(ZensatecFirebaseMessagingService.class).d("token-nuevo");
        assertEquals("token-nuevo", push.getString("fcm_token", null));
    }
}
