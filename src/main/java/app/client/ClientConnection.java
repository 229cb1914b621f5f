package app.client;

import android.os.IBinder;

import app.ipc.BinderProxy;

/**
 * Binder proxy for the config service that ClientRequest is bound to; adds nothing to its base.
 */
public final class ClientConnection extends BinderProxy {
    /**
     * kind goes to BinderProxy unchanged; ClientRequest always passes 2.
     */
    public ClientConnection(IBinder iBinder, String descriptor, int kind) {
        super(iBinder, descriptor, kind);
    }
}
