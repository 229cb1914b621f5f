// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: it signs in
// with a Google ID token on the device alone, keeping the user and token in its preferences.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import appcore.CoreApp;

import authcred.IdTokenCredential;

import authstate.RefreshScheduler;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FirebaseAuth {
    private static FirebaseAuth instance;

    public final CoreApp app;
    public final Storage n;
    public User f;
    public TokenRefresher q;

    private FirebaseAuth(CoreApp app) {
        this.app = app;
        this.n = new Storage(app.context.getSharedPreferences("com.google.firebase.auth.store", Context.MODE_PRIVATE));
    }

    public static synchronized FirebaseAuth getInstance() {
        CoreApp app = CoreApp.getDefault();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    /**
     * Signs in with the credential's ID token; the user id is derived from the token, so the same
     * token gives the same user. An empty token is refused.
     */
    public Task<User> a(IdTokenCredential credential) {
        String idToken = credential.idToken;
        if (idToken == null || idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The ID token is empty"));
        }
        User user = new User(new Profile(UUID.nameUUIDFromBytes(idToken.getBytes(StandardCharsets.UTF_8)).toString()));
        this.n.preferences.edit()
                .putString("com.google.firebase.auth.FIREBASE_USER", user.profile.uid)
                .putString("com.google.firebase.auth.GET_TOKEN_RESPONSE." + user.profile.uid, idToken)
                .apply();
        this.f = user;
        d(this, user);
        b(this, user);
        // This stub completes at once, unlike Firebase, which first checks the credential with its
        // backend.
        return Tasks.forResult(user);
    }

    /** Tells the ID token listeners of the new user; this app registers none, so it is logged. */
    public static void d(FirebaseAuth auth, User user) {
        Log.d("FirebaseAuth", "ID token user now " + (user == null ? "none" : user.profile.uid));
    }

    /** Tells the auth state listeners of the new user; this app registers none, so it is logged. */
    public static void b(FirebaseAuth auth, User user) {
        Log.d("FirebaseAuth", "Signed-in user now " + (user == null ? "none" : user.profile.uid));
    }

    public static final class Storage {
        public final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }

    public static final class User {
        public final Profile profile;

        User(Profile profile) {
            this.profile = profile;
        }
    }

    public static final class Profile {
        public final String uid;

        Profile(String uid) {
            this.uid = uid;
        }
    }

    public static final class TokenRefresher {
        public RefreshScheduler scheduler;
    }
}
