package app.telemetry;

import android.os.IBinder;

import binder.BaseBinderProxy;

/**
 * Binder proxy for the client telemetry descriptor; adds nothing to its base.
 */
public final class TelemetryServiceProxy extends BaseBinderProxy {
    public TelemetryServiceProxy(IBinder iBinder, String descriptor, int proxyType) {
        super(iBinder, descriptor, proxyType);
    }
}
