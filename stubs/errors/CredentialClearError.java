// Stand-in for the credential manager's clear-state error.
package errors;

import credentialerror.CredentialError;

public final class CredentialClearError extends CredentialError {
    public CredentialClearError(String type, String message) {
        super(type, message);
    }
}
