/*
 * Declares two ApiDescriptor constants, built once when the class loads. Each pairs a display name
 * with a ClientFactory chosen by a fixed code and with its own d_2 instance. The constructor
 * forwards its context, activity, descriptor, options and settings to j_2 unchanged.
 */
package app.telemetry;

import android.content.Context;

import androidx.credentials.playservices.HiddenActivity;

import apidef.ApiDescriptor;

import builders.ClientFactory;

import com.google.android.gms.common.api.j_2;

public final class TelemetryApi extends j_2 {
    public static final ApiDescriptor CLIENT_NOTIFICATION_API;
    public static final ApiDescriptor CLIENT_TELEMETRY_API;

    static {
        com.google.android.gms.common.api.d_2 d2 = new com.google.android.gms.common.api.d_2();
        CLIENT_NOTIFICATION_API = new ApiDescriptor("ClientNotification.API", new ClientFactory(4), d2);
        com.google.android.gms.common.api.d_2 d22 = new com.google.android.gms.common.api.d_2();
        CLIENT_TELEMETRY_API = new ApiDescriptor("ClientTelemetry.API", new ClientFactory(5), d22);
    }

    public TelemetryApi(Context context, HiddenActivity activity, ApiDescriptor api, com.google.android.gms.common.api.b_2 options, com.google.android.gms.common.api.i_2 settings) {
        super(context, activity, api, options, settings);
    }
}
