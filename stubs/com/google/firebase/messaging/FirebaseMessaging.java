// Stand-in for Firebase Cloud Messaging's entry point, a push server's client that is not rebuilt
// here: its state and the executor that fetches the registration token.
package com.google.firebase.messaging;

import appcore.CoreApp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import messaging.MessagingState;

public final class FirebaseMessaging {
    private static final Executor TOKEN_EXECUTOR = Executors.newSingleThreadExecutor();
    private static FirebaseMessaging instance;

    public final CoreApp app;
    public final MessagingState d;
    public final Executor g = TOKEN_EXECUTOR;

    private FirebaseMessaging(CoreApp app) {
        this.app = app;
        this.d = new MessagingState(app.context);
    }

    public static synchronized FirebaseMessaging getInstance(CoreApp app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }
}
