package app.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Callback binder handed to the config service; the service's first call back completes the task.
 */
public final class TaskResultStub extends Binder {
    /**
     * A wildcard is enough, since the stub only ever sets a null result.
     */
    public final TaskCompletionSource<?> source;

    public TaskResultStub(TaskCompletionSource<?> source) {
        this.source = source;
    }

    @Override
    protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes, such as the platform's own interface transactions, keep Binder's default
        // handling.
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Only the first answer counts; a repeated call back leaves the task as it is.
        this.source.trySetResult(null);
        return true;
    }
}
