// Stand-in for the credential manager's callback of a clear-state call whose caller waits for no
// answer: it logs the outcome.
package callbacks;

import android.util.Log;

import credentials.ResultCallback;

public final class SimpleCallback implements ResultCallback {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        Log.d("CredentialManager", "Credential state cleared");
    }
}
