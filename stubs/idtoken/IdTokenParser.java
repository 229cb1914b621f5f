// Stand-in for Google's ID token credential reader: the token in a credential's data.
package idtoken;

import android.os.Bundle;

public final class IdTokenParser {
    public static final String ID_TOKEN_KEY = "id_token";

    public final String idToken;

    private IdTokenParser(String idToken) {
        this.idToken = idToken;
    }

    public static IdTokenParser parse(Bundle data) {
        String idToken = data.getString(ID_TOKEN_KEY);
        if (idToken == null) {
            throw new IllegalArgumentException("The credential data holds no ID token");
        }
        return new IdTokenParser(idToken);
    }
}
