/*
 * Service client for the IClientTelemetryService interface, built on a_2 with the fixed service id
 * 270 plus the caller's configuration and callbacks. Its overrides supply the interface
 * descriptor, the start action, the telemetry feature set, and the conversion from a raw binder
 * into a TelemetryServiceProxy. The options passed in are kept only so g can check them; g still
 * sends an empty Bundle.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.p_2;

import config.ClientConfig;

import feature.ApiFeature;

import featuresets.FeatureSets;

import telemetryoptions.TelemetryOptions;

import java.util.Objects;

public final class TelemetryClient extends com.google.android.gms.common.internal.a_2 {
    /**
     * None of its contents go into the Bundle built by g.
     */
    public final TelemetryOptions options;

    public TelemetryClient(Context context, Looper looper, ClientConfig clientConfig, TelemetryOptions options, p_2 connectionCallbacks, p_2 connectionFailedListener) {
        super(context, looper, 270, clientConfig, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }

    @Override
    public final int b() {
        return 203400000;
    }

    @Override
    public final IInterface c(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // An in-process TelemetryServiceProxy is reused, and any other binder gets a new proxy
        // with this descriptor and type 2.
        return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 2);
    }

    @Override
    public final ApiFeature[] f() {
        return FeatureSets.TELEMETRY_FEATURES;
    }

    @Override
    public final Bundle g() {
        // A null options object fails here with NullPointerException when g is called, not at
        // construction.
        Objects.requireNonNull(this.options);
        return new Bundle();
    }

    @Override
    public final String j() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String k() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean l() {
        return true;
    }
}
