/*
 * Runnable that reports a Google sign-in outcome to the page by dispatching a DOM CustomEvent in
 * the activity's WebView. Kind 0 sends the payload as an error message; every other kind sends it
 * as an ID token.
 */
package app.webview;

import com.zensatec.anime.ZensatecActivity;

import org.json.JSONObject;

public final class GoogleResultDispatcher implements Runnable {
    public final int kind;
    public final ZensatecActivity activity;
    public final String payload;

    public GoogleResultDispatcher(ZensatecActivity activity, String payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // JSONObject.quote escapes quotes and newlines in the payload, so it stays a
                // single string literal and cannot end the script early.
                this.activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('zensatec-native-google-error',{detail:{message:" + JSONObject.quote(this.payload) + "}}));", null);
                return;
            default:
                this.activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('zensatec-native-google-token',{detail:{idToken:" + JSONObject.quote(this.payload) + "}}));", null);
                return;
        }
    }
}
