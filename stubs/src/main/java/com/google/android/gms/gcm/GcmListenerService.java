package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for GcmListenerService of Google Cloud Messaging (com.google.android.gms:play-services-gcm),
 * which is not available from Maven Central. Only the members the app calls are here.
 *
 * A message is delivered by starting the service with the action
 * "com.google.android.c2dm.intent.RECEIVE"; the extra "from" names the sender and all other extras
 * are the message's data. Each delivered message is handed to onMessageReceived.
 */
public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String EXTRA_FROM = "from";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called for each delivered message.
     *
     * @param from the sender of the message
     * @param data the message's data as key/value pairs
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
