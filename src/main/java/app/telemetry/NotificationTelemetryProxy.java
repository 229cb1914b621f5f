package app.telemetry;

import android.os.IBinder;

import binder.BaseBinderProxy;

/**
 * Binder proxy for the notification telemetry descriptor; adds nothing to the base proxy.
 */
public final class NotificationTelemetryProxy extends BaseBinderProxy {
    public NotificationTelemetryProxy(IBinder iBinder, String descriptor, int proxyType) {
        super(iBinder, descriptor, proxyType);
    }
}
