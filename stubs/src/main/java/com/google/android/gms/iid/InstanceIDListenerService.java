package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for InstanceIDListenerService of Google's Instance ID API (com.google.android.gms:play-services-iid),
 * which is not available from Maven Central. Only the members the app calls are here.
 *
 * Starting the service with the action "com.google.android.gms.iid.InstanceID" rotates the tokens:
 * the tokens kept on the device are dropped, so the next InstanceID.getToken issues new ones, and
 * onTokenRefresh is called.
 */
public class InstanceIDListenerService extends Service {

    private static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            getSharedPreferences(InstanceID.PREFERENCES_NAME, MODE_PRIVATE).edit().clear().commit();
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called when the tokens were rotated and must be fetched and sent again.
     */
    public void onTokenRefresh() {
    }
}
