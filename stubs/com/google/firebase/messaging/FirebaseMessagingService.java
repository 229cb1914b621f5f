// Stand-in for Firebase Cloud Messaging's service base, a push server's client that is not rebuilt
// here: the push host delivers a message by starting the service with the MESSAGING_EVENT intent,
// whose extras become the message handed to c().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.support.IncomingMessage;

public abstract class FirebaseMessagingService extends Service {
    /** A new registration token for this installation. */
    public abstract void d(String token);

    /** A received push message. */
    public abstract void c(IncomingMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            c(new IncomingMessage(extras == null ? new Bundle() : extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
