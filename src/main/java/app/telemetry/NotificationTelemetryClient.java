/*
 * Service client for the IClientNotificationTelemetryService interface, built on a_2. The caller
 * supplies the service id, configuration and callbacks, and these are handed to the base class.
 * The overrides supply the interface descriptor, the start action, the telemetry feature set, and
 * the conversion from a raw binder into a NotificationTelemetryProxy. The same descriptor string
 * appears in both c and j.
 */
package app.telemetry;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.l_2;

import config.ClientConfig;

import feature.ApiFeature;

import featuresets.FeatureSets;

public final class NotificationTelemetryClient extends com.google.android.gms.common.internal.a_2 {
    public NotificationTelemetryClient(Context context, Looper looper, int serviceId, ClientConfig clientConfig, k_2 connectionCallbacks, l_2 failureListener) {
        super(context, looper, serviceId, clientConfig, connectionCallbacks, failureListener);
    }

    @Override
    public final int b() {
        return 253600000;
    }

    /**
     * A null binder gives null. An in-process object that is already a NotificationTelemetryProxy
     * is reused; any other binder is wrapped in a new proxy with this descriptor and type 2.
     */
    @Override
    public final IInterface c(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        return queryLocalInterface instanceof NotificationTelemetryProxy ? (NotificationTelemetryProxy) queryLocalInterface : new NotificationTelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService", 2);
    }

    @Override
    public final ApiFeature[] f() {
        // Shares its feature set with TelemetryClient.
        return FeatureSets.TELEMETRY_FEATURES;
    }

    @Override
    public final String j() {
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final String k() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }

    @Override
    public final boolean l() {
        return true;
    }
}
