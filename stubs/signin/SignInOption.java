// Stand-in for Google's sign-in option: asks for an ID token for the given web client.
package signin;

public final class SignInOption {
    public final String serverClientId;

    public SignInOption(String serverClientId) {
        this.serverClientId = serverClientId;
    }
}
