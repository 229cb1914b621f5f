// Stand-in for the credential manager's provider lookup: finds the device's credential provider.
package providers;

import android.content.Context;

public final class ProviderLookup {
    public final Context context;
    public final int kind;

    public ProviderLookup(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /**
     * The device's credential provider; this device always has one.
     */
    public static CredentialProvider findProvider(ProviderLookup lookup) {
        return new CredentialProvider(lookup.context);
    }
}
