// Stand-in for the credential manager's get-credential error.
package errors;

import credentialerror.CredentialError;

public final class CredentialFetchError extends CredentialError {
    public CredentialFetchError(String type, String message) {
        super(type, message);
    }

    public CredentialFetchError(int code, String message) {
        super("androidx.credentials.TYPE_GET_CREDENTIAL_EXCEPTION/" + code, message);
    }
}
