// Stand-in for Play services' client base: binds to the service that answers the action k() and
// keeps the interface that c() makes from its binder.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.l_2;

import config.ClientConfig;

import feature.ApiFeature;

public abstract class a_2 {
    private IInterface service;

    public a_2(Context context, Looper looper, int serviceId, ClientConfig clientConfig, k_2 connectionCallbacks, l_2 failureListener) {
        // This stub binds as soon as it is built, unlike Play services' client, which binds only
        // once connect() is called.
        Intent intent = new Intent(k()).setPackage("com.google.android.gms");
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (a_2.this) {
                    service = c(binder);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (a_2.this) {
                    service = null;
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** The least service version this client works with. */
    public int b() {
        return 0;
    }

    /** The service interface made from the bound binder. */
    public abstract IInterface c(IBinder binder);

    /** The features this client asks of the service. */
    public ApiFeature[] f() {
        return new ApiFeature[0];
    }

    /** Extras sent with the service request. */
    public Bundle g() {
        return new Bundle();
    }

    /** The bound service's interface. */
    public final synchronized IInterface i() {
        if (this.service == null) {
            throw new IllegalStateException("Not connected to the service");
        }
        return this.service;
    }

    /** The service interface's descriptor. */
    public abstract String j();

    /** The action that starts the service. */
    public abstract String k();

    /** Whether calls are reported to client telemetry. */
    public boolean l() {
        return false;
    }
}
