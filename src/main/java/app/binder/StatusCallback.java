/*
 * Binder interface that reports a Status through either a success callback or an error callback.
 */
package app.binder;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onStatusSuccess(Status status);

    void onStatusError(Status status);
}
