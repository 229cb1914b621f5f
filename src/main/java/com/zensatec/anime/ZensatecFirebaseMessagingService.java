/*
 * Firebase messaging service that stores the newest push token and turns each incoming data
 * message into a notification that opens ZensatecActivity. The message data is gathered from the
 * bundle on first use. Title, body, link and tag then fall back to defaults when blank, and the
 * link is replaced by the home page unless it is https on the site's domain. Without notification
 * permission or a NotificationManager, the message is dropped. The tag, or a time-based value,
 * sets both the PendingIntent request code and the notification id, so a repeated tag replaces the
 * earlier notification.
 */
package com.zensatec.anime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.support.IncomingMessage;

import app.collection.DataMap;

import java.util.HashMap;
import java.util.Map;

public final class ZensatecFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Overwrites the stored token in the zensatec_push preferences each time, so only the latest
     * one is kept.
     */
    @Override
    public final void d(String token) {
        getSharedPreferences("zensatec_push", MODE_PRIVATE).edit().putString("fcm_token", token).apply();
    }

    @Override
    public final void c(IncomingMessage remoteMessage) {
        // The map is built once and cached on the message, so later reads reuse it.
        if (remoteMessage.data == null) {
            // Collect the string data entries, skipping reserved keys.
            DataMap collected = new DataMap();
            BaseBundle bundle = remoteMessage.bundle;
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Values that are not strings are skipped along with the reserved keys.
                if (value instanceof String) {
                    String text = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        collected.put(key, text);
                    }
                }
            }
            remoteMessage.data = collected;
        }
        Map<String, String> data = new HashMap<>(remoteMessage.data);
        String title = firstNonBlank(data.get("title"), "Zensatec");
        String body = firstNonBlank(data.get("body"), "Hay una nueva señal esperándote.");
        String url = firstNonBlank(data.get("url"), "https://media.example/?zensatec_view=inicio&zensatec_client=android_tv");
        // Without a tag, each message gets a route based on the current time, so untagged messages
        // rarely share an id.
        String route = firstNonBlank(data.get("tag"), "zensatec-" + System.currentTimeMillis());

        // On Android 13 and later, the message is dropped silently when posting notifications is
        // not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                "zensatec_updates",
                "Novedades de Zensatec",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("Estrenos, episodios y avisos oficiales de Zensatec.");
        channel.enableVibration(true);
        manager.createNotificationChannel(channel);

        // Uri.parse does not validate, so a malformed link gives a null host and falls back to the
        // home page.
        Uri target = Uri.parse(url);
        String host = target.getHost();
        if (!"https".equalsIgnoreCase(target.getScheme())
                || host == null
                || !(host.equalsIgnoreCase("media.example") || host.toLowerCase().endsWith(".media.example"))) {
            target = Uri.parse("https://media.example/?zensatec_view=inicio&zensatec_client=android_tv");
        }

        // CLEAR_TOP together with SINGLE_TOP reuses a running ZensatecActivity, which receives the
        // link through onNewIntent instead of being recreated.
        Intent intent = new Intent(this, ZensatecActivity.class)
                .setData(target)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require the mutability of a PendingIntent to be stated, which
        // FLAG_IMMUTABLE does here.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                route.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Notification notification = new Notification.Builder(this, "zensatec_updates")
                .setSmallIcon(R.drawable.ic_zensatec_notification)
                .setColor(Color.rgb(0, 229, 255))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();

        // Records that a tagged route was shown, just before posting; a time-based route is never
        // looked up, so it is not kept.
        if (firstNonBlank(data.get("tag"), null) != null) {
            getSharedPreferences("zensatec_push", MODE_PRIVATE)
                    .edit()
                    .putBoolean("seen_" + route, true)
                    .apply();
        }
        // Example: the tag ep-12 gives the id "ep-12".hashCode(), so a second message with that
        // tag replaces the first notification.
        manager.notify(route.hashCode(), notification);
    }

    /**
     * Returns the trimmed value, or the fallback when the value is null, empty or only whitespace.
     * For example, "  Hi " gives "Hi" and "   " gives the fallback. A null fallback lets callers
     * test whether a value is present, as the tag check does.
     */
    public static String firstNonBlank(String value, String fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return value.trim();
    }
}
