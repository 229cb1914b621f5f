// Stand-in for the credential manager's custom credential: a type and its data.
package credentials;

import android.os.Bundle;

import com.google.android.gms.internal.firebase_auth_api.u_2;

public final class TypedCredential extends u_2 {
    public final Bundle data;

    public TypedCredential(String type, Bundle data) {
        super(type);
        this.data = data;
    }
}
