/*
 * Turns a finished push-token task into a one-line script and runs it in the WebView of the
 * bridge's activity. Page listeners then get one of two custom events: the token on success, or
 * the failure's message. The kind given to the constructor is stored and never read.
 */
package dispatch;

import app.webview.PushNotificationBridge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

/**
 * Sends the push token request's outcome into the page as a DOM event: the token, or the
 * failure's message.
 */
public final class IndexedCompleteListener implements OnCompleteListener {
    public final PushNotificationBridge bridge;
    public final int kind;

    public IndexedCompleteListener(PushNotificationBridge bridge, int kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        String script;
        if (task.isSuccessful()) {
            // JSONObject.quote wraps the value in double quotes and escapes it, so a token with
            // quotes or backslashes stays a valid JavaScript string literal inside the event
            // detail.
            script = "window.dispatchEvent(new CustomEvent('zensatec-native-push-token',{detail:{token:" + JSONObject.quote((String) task.getResult()) + "}}));";
        } else {
            script = "window.dispatchEvent(new CustomEvent('zensatec-native-push-error',{detail:{message:" + JSONObject.quote(task.getException().getMessage()) + "}}));";
        }
        // A null callback means the script's return value is dropped; only the event it dispatches
        // matters.
        this.bridge.activity.webView.evaluateJavascript(script, null);
    }
}
