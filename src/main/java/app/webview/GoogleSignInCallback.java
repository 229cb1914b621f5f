/*
 * Credential callback that turns a sign-in response into an ID token and passes it to
 * activity.auth. Any failure is reported to the page through dispatchGoogleError with a Spanish
 * user-facing message.
 */
package app.webview;

import app.task.CompletionDispatcher;

import authcred.IdTokenCredential;

import com.google.android.gms.internal.firebase_auth_api.u_2;
import com.zensatec.anime.ZensatecActivity;

import credentials.CredentialCallback;
import credentials.CredentialResponse;
import credentials.TypedCredential;

import idtoken.IdTokenParser;

public final class GoogleSignInCallback implements CredentialCallback {
    public final ZensatecActivity activity;

    public GoogleSignInCallback(ZensatecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        CredentialResponse response = (CredentialResponse) obj;
        u_2 credential = response.credential;
        // Only a TypedCredential whose field a equals the Google ID token type goes on; any other
        // credential is reported as unsupported.
        if (!(credential instanceof TypedCredential) || !"com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.a)) {
            activity.dispatchGoogleError("Google no devolvió una cuenta compatible.");
            return;
        }
        try {
            String idToken = IdTokenParser.parse(((TypedCredential) credential).data).idToken;
            // The listener is CompletionDispatcher code 9 and carries the activity and token.
            // Registering it with the activity ties the listener to the activity's lifecycle.
            activity.auth.a(new IdTokenCredential(idToken, null)).addOnCompleteListener(activity, new CompletionDispatcher(9, activity, idToken));
        } catch (Exception exception) {
            activity.dispatchGoogleError("No pudimos leer la credencial de Google.");
        }
    }

    @Override
    public void onError(Object obj) {
        // Every error reason produces the same cancelled-or-unavailable message.
        this.activity.dispatchGoogleError("El acceso con Google fue cancelado o no está disponible.");
    }
}
