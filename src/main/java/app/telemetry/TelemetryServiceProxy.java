/*
 * Typed proxy over a remote binder; all of its behaviour comes from BinderProxy, and
 * TelemetryClient.c supplies its arguments.
 */
package app.telemetry;

import android.os.IBinder;

import app.ipc.BinderProxy;

public final class TelemetryServiceProxy extends BinderProxy {
    public TelemetryServiceProxy(IBinder iBinder, String descriptor, int proxyType) {
        super(iBinder, descriptor, proxyType);
    }
}
