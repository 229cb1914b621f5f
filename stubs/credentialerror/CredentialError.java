// Stand-in for the credential manager's base error: a type and a message.
package credentialerror;

public class CredentialError extends Exception {
    public final String type;

    public CredentialError(String type, String message) {
        super(message);
        this.type = type;
    }
}
