/*
 * Holds one token string. Equality and hash depend only on that string, so two holders with equal
 * tokens behave as the same key.
 */
package app.token;

import com.google.android.gms.internal.firebase_auth_api.u4;

import app.common.Checks;

import java.util.Arrays;

public final class AuthToken {

    public String token;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AuthToken)) {
            return false;
        }
        AuthToken authToken = (AuthToken) obj;
        return Checks.equal(this.token, authToken.token);
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array lets a null token hash to a fixed value without throwing.
        return Arrays.hashCode(new Object[]{this.token});
    }

    @Override
    public final String toString() {
        u4 helper = new u4(this);
        helper.a(this.token, "token");
        return helper.toString();
    }
}
