/*
 * JavaScript bridge for push notifications in the WebView. It reports and requests notification
 * permission, fetches a Firebase Messaging token asynchronously, and posts local notifications for
 * the page. Permission is read from activity.hasNotificationPermission on each call. show also
 * reads the zensatec_push shared preferences so that a tag already marked seen is skipped.
 * requestPushToken returns nothing; its result goes to an IndexedCompleteListener.
 */
package app.webview;

import app.task.DispatchRunnable;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import appcore.CoreApp;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zensatec.anime.R;
import com.zensatec.anime.ZensatecActivity;

import dispatch.IndexedCompleteListener;
import dispatch.IndexedRunnable;

public final class PushNotificationBridge {
    public final ZensatecActivity activity;

    public PushNotificationBridge(ZensatecActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getPermission() {
        // Only granted or default is returned, never denied, so the page cannot tell a refusal
        // from a permission not yet asked.
        return activity.hasNotificationPermission() ? "granted" : "default";
    }

    @JavascriptInterface
    public boolean isSupported() {
		return true;
    }

    @JavascriptInterface
    public void requestPermission() {
        // Bridge methods run off the main thread, so the request is posted to the UI thread as a
        // DispatchRunnable with code 8.
        this.activity.runOnUiThread(new DispatchRunnable(this, 8));
    }

    @JavascriptInterface
    public void requestPushToken() {
        FirebaseMessaging instance;
        // The singleton is fetched while holding the FirebaseMessaging class lock.
        synchronized (FirebaseMessaging.class) {
            instance = FirebaseMessaging.getInstance(CoreApp.getDefault());
        }
        Task task;
        // When instance.d.i() is true no fetch is attempted, and the task fails at once with the
        // IllegalStateException below.
        if (instance.d.i()) {
            task = Tasks.forException(new IllegalStateException("API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
        } else {
            // Otherwise IndexedRunnable code 5 is run through instance.g with the source. The task
            // used is the source's, so it finishes only when that source is completed.
            TaskCompletionSource source = new TaskCompletionSource<>();
            IndexedRunnable fetchToken = new IndexedRunnable(5, instance, source);
            instance.g.execute(fetchToken);
            task = source.getTask();
        }
        // Both the failed task and the pending task report to the same IndexedCompleteListener,
        // code 11.
        task.addOnCompleteListener(new IndexedCompleteListener(this, 11));
    }

    @JavascriptInterface
    public boolean show(String title, String body, String url, String tag) {
        // Without notification permission nothing is posted and false is returned.
        if (!activity.hasNotificationPermission()) {
            return false;
        }
        // A tag already marked seen in zensatec_push suppresses the notification.
        if (tag != null && activity.getSharedPreferences("zensatec_push", Context.MODE_PRIVATE).getBoolean("seen_" + tag, false)) {
            return false;
        }
        // A null url is parsed as an empty string instead of throwing.
        if (url == null) {
            url = "";
        }
        Uri link = Uri.parse(url);
        // CLEAR_TOP plus SINGLE_TOP brings back the open activity.
        Intent intent = new Intent(activity, ZensatecActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only links that isZensatecUrl accepts become intent data; any other link is dropped, and
        // a tap opens the activity with no data.
        if (ZensatecActivity.isZensatecUrl(link)) {
            intent.setData(link);
        }
        // The tag hash is the request code, so each tag has its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, tag == null ? 0 : tag.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Posted to the zensatec_updates channel; a tap fires the pending intent, and auto-cancel
        // then removes the notification.
        Notification notification = new Notification.Builder(activity, "zensatec_updates").setSmallIcon(R.drawable.ic_zensatec_notification).setContentTitle(title).setContentText(body).setStyle(new Notification.BigTextStyle().bigText(body)).setContentIntent(pendingIntent).setAutoCancel(true).setCategory(Notification.CATEGORY_RECOMMENDATION).build();
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Here the notification was built but never posted, so false is returned.
        if (notificationManager == null) {
            return false;
        }
        // The id matches the request code. A new show with the same tag replaces the earlier
        // notification, every untagged one shares id 0, and two tags with equal hash codes also
        // replace each other.
        int notificationId = tag == null ? 0 : tag.hashCode();
        notificationManager.notify(notificationId, notification);
        return true;
    }
}
