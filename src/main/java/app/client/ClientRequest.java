package app.client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.l_2;

import config.ClientConfig;

/**
 * Client bound to the config service; CallbackHandler sends its config requests through the
 * connection this client makes.
 */
public final class ClientRequest extends com.google.android.gms.common.internal.a_2 {
    /**
     * All arguments go unchanged to the base client, which owns the binding.
     */
    public ClientRequest(Context context, Looper looper, int serviceId, ClientConfig clientConfig, k_2 connectionCallbacks, l_2 failureListener) {
        super(context, looper, serviceId, clientConfig, connectionCallbacks, failureListener);
    }

    @Override
    public final IInterface c(IBinder iBinder) {
        // A null binder yields a null interface; any other is wrapped with the descriptor of j().
        if (iBinder == null) {
            return null;
        }
        return new ClientConnection(iBinder, j(), 2);
    }

    /**
     * Written as the interface token before every call, so it must match the descriptor the
     * service enforces.
     */
    @Override
    public final String j() {
        return "app.client.IConfigService";
    }

    @Override
    public final String k() {
        // Intent action used to start the service.
        return "app.client.config.START";
    }
}
