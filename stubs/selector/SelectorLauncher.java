// Stand-in for the credential manager's account selector launcher: the callback it answers.
package selector;

import credentials.CredentialCallback;

public final class SelectorLauncher {
    private final CredentialCallback callback;

    public SelectorLauncher(CredentialCallback callback) {
        this.callback = callback;
    }

    public CredentialCallback callback() {
        return this.callback;
    }
}
