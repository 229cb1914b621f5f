/*
 * Binder proxy that passes its remote binder, descriptor and kind unchanged to BinderProxy.
 */
package app.binder;

import android.os.IBinder;

import app.ipc.BinderProxy;

public final class ServiceProxy extends BinderProxy {
    public ServiceProxy(IBinder iBinder, String descriptor, int kind) {
        super(iBinder, descriptor, kind);
    }
}
