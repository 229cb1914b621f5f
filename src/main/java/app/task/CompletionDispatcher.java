package app.task;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zensatec.anime.ZensatecActivity;

import app.webview.GoogleResultDispatcher;

/**
 * Ends the Google sign-in: once the sign-in task succeeds the raw Google ID token goes to the page;
 * a refused sign-in goes to the page as an error message.
 */
public final class CompletionDispatcher implements OnCompleteListener {
    /**
     * Stored but not read here; the result dispatcher gets its own kind 1.
     */
    public final int kind;
    public final ZensatecActivity activity;
    public final String idToken;

    public CompletionDispatcher(int kind, ZensatecActivity activity, String idToken) {
        this.kind = kind;
        this.activity = activity;
        this.idToken = idToken;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            // runOnUiThread runs the dispatcher at once when this is already the UI thread,
            // otherwise it posts it.
            this.activity.runOnUiThread(new GoogleResultDispatcher(this.activity, this.idToken, 1));
        } else {
            // The error path calls the activity directly, not through runOnUiThread.
            this.activity.dispatchGoogleError("No pudimos iniciar sesión con tu cuenta de Google.");
        }
    }
}
