// Stand-in for the credential manager's get-credential request: the sign-in options asked for.
package credentials;

import java.util.List;

public final class CredentialQuery {
    public final List<?> options;

    public CredentialQuery(List<?> options) {
        this.options = options;
    }
}
