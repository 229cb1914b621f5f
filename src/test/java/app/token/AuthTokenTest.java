/*
 * Plain JUnit test of AuthToken's value semantics: equals and hashCode follow the token string,
 * null included, and toString prints it as AuthToken{token=...}.
 */
package app.token;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public final class AuthTokenTest {
    /**
     * Sets the field directly after the no-argument constructor.
     */
    static AuthToken token(String value) {
        AuthToken token = new AuthToken();
        token.token = value;
        return token;
    }

    @Test
    public void equalityAndText() {
        assertEquals(token("abc"), token("abc"));
        assertEquals(token("abc").hashCode(), token("abc").hashCode());
        assertEquals(token(null), token(null));
        assertEquals(token(null).hashCode(), token(null).hashCode());
        assertNotEquals(token("abc"), token("abd"));
        assertNotEquals(token("abc"), token(null));
        assertEquals("AuthToken{token=abc}", token("abc").toString());
    }
}
