package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a remote binder interface: keeps the remote binder and its descriptor, and sends
 * calls that carry the interface token.
 */
public class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    /**
     * Kept for subclasses; no method here reads it.
     */
    public final int kind;

    public BinderProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * A pooled parcel that already starts with the interface token, so the remote side can check
     * the caller's descriptor.
     */
    public final Parcel newParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * Sends the call and waits for the reply; an exception written into the reply is rethrown here.
     * Both parcels go back to the pool even when the call fails.
     */
    public final void transactCall(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking call, which is what lets readException see the reply.
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // data is recycled here too, so callers must not touch that parcel after this returns.
            data.recycle();
            reply.recycle();
        }
    }
}
