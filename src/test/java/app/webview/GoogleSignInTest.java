/*
 * Drives the Google sign-in bridge that ZensatecActivity registers on its WebView as
 * ZensatecNativeAuth, and checks what the page and the sign-in store end up with. Each test builds
 * a fresh activity and takes the bridge from the shadow WebView. Results are checked through the
 * last script the WebView evaluated, which is a zensatec-native-google event.
 * CredentialProvider.addGoogleAccount seeds the account that a later signInWithGoogle returns.
 * After sign-in the tests read the stored user id and token; after sign-out they check that both,
 * and the provider's signed_in flag, are gone.
 */
package app.webview;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.zensatec.anime.ZensatecActivity;

import credentials.CredentialResponse;
import credentials.TypedCredential;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import providers.CredentialProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class GoogleSignInTest {
    ZensatecActivity activity;
    ShadowWebView web;
    GoogleAuthBridge bridge;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ZensatecActivity.class).setup().get();
        web = shadowOf(activity.webView);
        bridge = (GoogleAuthBridge) web.getJavascriptInterface("ZensatecNativeAuth");
    }

    /**
     * Idles the main looper so posted work has run, then expects one exact script. For event
     * token, key idToken and value tok-1 it is window.dispatchEvent(new
     * CustomEvent('zensatec-native-google-token',{detail:{idToken:"tok-1"}})); with the value
     * JSON-quoted.
     */
    void assertPageGot(String event, String key, String value) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.dispatchEvent(new CustomEvent('zensatec-native-google-" + event + "',{detail:{" + key + ":" + JSONObject.quote(value) + "}}));",
                web.getLastEvaluatedJavascript());
    }

    void assertError(String message) {
        assertPageGot("error", "message", message);
    }

    SharedPreferences authStore() {
        // The preferences behind activity.auth are read directly, so tests can check which keys
        // remain.
        return activity.auth.n.preferences;
    }

    void signIn() {
        // The seeded token tok-1 is the one the page must then receive as idToken.
        CredentialProvider.addGoogleAccount(activity, "tok-1");
        bridge.signInWithGoogle();
        assertPageGot("token", "idToken", "tok-1");
    }

    @Test
    public void signInSendsTheGoogleTokenToThePage() {
        assertTrue(bridge.isGoogleSupported());
        signIn();
        FirebaseAuth.User user = activity.auth.f;
        // The user key holds the uid, and the token sits under a key suffixed with that uid, so
        // sign-out has to remove both.
        assertEquals(user.profile.uid, authStore().getString("com.google.firebase.auth.FIREBASE_USER", null));
        assertEquals("tok-1", authStore().getString("com.google.firebase.auth.GET_TOKEN_RESPONSE." + user.profile.uid, null));
    }

    @Test
    public void signInFailuresReachThePage() {
        // No account is seeded yet, so the first attempt fails as cancelled or unavailable.
        bridge.signInWithGoogle();
        assertError("El acceso con Google fue cancelado o no está disponible.");
        // A credential of an unknown type is refused before any token is read.
        activity.googleSignInCallback.onResult(new CredentialResponse(new TypedCredential("com.example.OTRA", new Bundle())));
        assertError("Google no devolvió una cuenta compatible.");
        // The right type with an empty bundle leaves no token to read.
        activity.googleSignInCallback.onResult(new CredentialResponse(new TypedCredential(CredentialProvider.GOOGLE_ID_TOKEN_TYPE, new Bundle())));
        assertError("No pudimos leer la credencial de Google.");
        // An empty token gets past the credential step but fails at sign-in, and no user is left.
        CredentialProvider.addGoogleAccount(activity, "");
        bridge.signInWithGoogle();
        assertError("No pudimos iniciar sesión con tu cuenta de Google.");
        assertNull(activity.auth.f);
    }

    @Test
    public void signOutForgetsTheUserAndTheCredentialState() {
        signIn();
        String uid = activity.auth.f.profile.uid;
        // A new CredentialProvider sees the signed_in flag the sign-in set, so it shares the
        // accounts preferences.
        SharedPreferences provider = new CredentialProvider(activity).accounts;
        assertTrue(provider.getBoolean("signed_in", false));

        bridge.signOutGoogle();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.auth.f);
        assertFalse(authStore().contains("com.google.firebase.auth.GET_TOKEN_RESPONSE." + uid));
        assertFalse(authStore().contains("com.google.firebase.auth.FIREBASE_USER"));
        assertFalse(provider.getBoolean("signed_in", true));
        // A second sign-out with no user must not fail and still leaves no user.
        bridge.signOutGoogle();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.auth.f);
    }
}
