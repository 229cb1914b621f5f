// Stand-in for Google's credential provider on the device, a sign-in service that is not rebuilt
// here. The device has no Google account until a test's own call adds one (by its ID token); the
// account and the signed-in state live in the application's private preferences.
package providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CancellationSignal;

import credentials.ClearStateRequest;
import credentials.CredentialCallback;
import credentials.CredentialQuery;
import credentials.CredentialResponse;
import credentials.ResultCallback;
import credentials.TypedCredential;

import errors.CredentialFetchError;

import idtoken.IdTokenParser;

import java.util.concurrent.Executor;

public final class CredentialProvider {
    public static final String GOOGLE_ID_TOKEN_TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    public final SharedPreferences accounts;

    public CredentialProvider(Context context) {
        this.accounts = accounts(context);
    }

    private static SharedPreferences accounts(Context context) {
        return context.getApplicationContext().getSharedPreferences("credential_provider", Context.MODE_PRIVATE);
    }

    /**
     * Adds the device's Google account; only tests call this.
     */
    public static void addGoogleAccount(Context context, String idToken) {
        accounts(context).edit().putString("id_token", idToken).apply();
    }

    /**
     * Answers with the account's Google ID token credential, or with a fetch error when the device
     * has no account or the query asks for no Google sign-in.
     */
    public final void onGetCredential(Context context, CredentialQuery query, CancellationSignal cancellationSignal, Executor executor, CredentialCallback callback) {
        String idToken = this.accounts.getString("id_token", null);
        if (idToken == null || query.options.isEmpty()) {
            executor.execute(() -> callback.onError(new CredentialFetchError("androidx.credentials.TYPE_NO_CREDENTIAL", "No credentials available")));
            return;
        }
        this.accounts.edit().putBoolean("signed_in", true).apply();
        Bundle data = new Bundle();
        data.putString(IdTokenParser.ID_TOKEN_KEY, idToken);
        executor.execute(() -> callback.onResult(new CredentialResponse(new TypedCredential(GOOGLE_ID_TOKEN_TYPE, data))));
    }

    /**
     * Forgets the signed-in state, so the next sign-in asks again.
     */
    public final void onClearCredential(ClearStateRequest request, CancellationSignal cancellationSignal, Executor executor, ResultCallback callback) {
        this.accounts.edit().putBoolean("signed_in", false).apply();
        executor.execute(() -> callback.onResult(null));
    }
}
