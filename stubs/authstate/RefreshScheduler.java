// Stand-in for Firebase Authentication's token refresh scheduler: the handler that runs the
// pending refresh task.
package authstate;

import android.os.Handler;

public final class RefreshScheduler {
    public final Handler handler;
    public final Runnable refreshTask;

    public RefreshScheduler(Handler handler, Runnable refreshTask) {
        this.handler = handler;
        this.refreshTask = refreshTask;
    }
}
