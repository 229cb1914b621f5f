// Stand-in for Firebase Authentication's token refresh scheduler: the handler that runs the
// pending refresh task.
package authstate;

import android.os.Handler;

public final class RefreshScheduler {
    public Handler handler;
    public Runnable refreshTask;
}
