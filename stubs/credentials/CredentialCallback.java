// Stand-in for the credential manager's callback: a result or an error.
package credentials;

public interface CredentialCallback {
    void onResult(Object result);

    void onError(Object error);
}
