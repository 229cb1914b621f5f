// Stand-in for Firebase Cloud Messaging's token fetch: this installation's registration token,
// made once and kept, completes the source.
package dispatch;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource<String> source;

    public IndexedRunnable(int kind, FirebaseMessaging messaging, TaskCompletionSource<String> source) {
        this.kind = kind;
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        SharedPreferences store = this.messaging.d.store;
        String token;
        synchronized (store) {
            token = store.getString("token", null);
            if (token == null) {
                // A random UUID kept on the device, where Firebase Cloud Messaging gets the token
                // from its servers.
                token = UUID.randomUUID().toString();
                store.edit().putString("token", token).commit();
            }
        }
        this.source.setResult(token);
    }
}
