/*
 * Stand-in for the push service's token service (Firebase, not rebuilt): each time the system
 * starts it, the push service issues this install a new token and onTokenRefresh is called.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new random token each start, unlike Firebase.
        FirebaseInstanceId.getInstance().token = UUID.randomUUID().toString();
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
