// Stand-in for the credential manager's response: the credential it got.
package credentials;

import com.google.android.gms.internal.firebase_auth_api.u_2;

public final class CredentialResponse {
    public final u_2 credential;

    public CredentialResponse(u_2 credential) {
        this.credential = credential;
    }
}
