/*
 * Starts ZensatecActivity the way the system would, for a manual run rather than an assertion.
 * With no zensatec.link property it sends a leanback launcher MAIN intent; otherwise it sends a
 * browsable VIEW intent with that link. It then prints the link, the URL the WebView loaded, the
 * JavaScript bridge names, the user agent and each notification channel.
 */
package com.zensatec.anime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the host's part only. It starts ZensatecActivity as Android starts
 * the launcher activity, or opens the link given as -Dzensatec.link, and prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public final class ZensatecLauncher {
    @Test
    public void start() {
        String link = System.getProperty("zensatec.link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // setClass points the intent straight at the activity, so it needs no resolution through
        // the manifest.
        intent.setClass(RuntimeEnvironment.getApplication(), ZensatecActivity.class);
        ZensatecActivity activity = Robolectric.buildActivity(ZensatecActivity.class, intent).setup().get();

        ShadowWebView webView = shadowOf(activity.webView);
        // The shadow exposes no public list of bridges, so its javascriptInterfaces field is read
        // by reflection; its keys are the names the page calls.
        Map<String, Object> bridges = ReflectionHelpers.getField(webView, "javascriptInterfaces");
        System.out.println("Enlace: " + (link.isEmpty() ? "(ninguno)" : link));
        System.out.println("Cargado: " + webView.getLastLoadedUrl());
        System.out.println("Puentes JavaScript: " + String.join(", ", bridges.keySet()));
        System.out.println("User agent: " + activity.webView.getSettings().getUserAgentString());
        for (NotificationChannel channel : activity.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("Canal de notificaciones: " + channel.getId() + " (" + channel.getName() + ")");
        }
    }
}
