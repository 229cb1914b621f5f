// Stand-in for Firebase Cloud Messaging's intent being processed and the task waiting on it.
package services;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentTask {
    public final Intent intent;
    public final TaskCompletionSource<Void> completion;

    public IntentTask(Intent intent, TaskCompletionSource<Void> completion) {
        this.intent = intent;
        this.completion = completion;
    }
}
