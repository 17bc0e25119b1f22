/*
 * Unsubscribes push for the target named in the intent, and deletes the GCM token once neither
 * backend has push enabled. For "MIVEVEL" it sends the stored push token together with the app
 * token to the unsubscribe endpoint. For "MIVEVEL_MOBIL" it switches off the customer's push
 * permission. Only a successful response clears the matching sent key in SharedPrefs, and for
 * "MIVEVEL" it also resets the session's push token.
 */
package de.mivevel.core.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;

import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;
import de.mivevel.core.MivevelMobilSessionManager;
import de.mivevel.core.network.NetworkManager;
import de.mivevel.core.network.MivevelMobilNetworkManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class GcmUnregistrationService extends IntentService {

    private static final String TAG = GcmUnregistrationService.class.getSimpleName();
    /**
     * Failures only log, so the sent key and the stored token stay set and a later run can retry
     * with the same token.
     */
    private final Callback<Void> mivevelUnregisterCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                Log.i(TAG, "GCM unregister hunter --> successful");
                SharedPrefs.getInstance().putBoolean(GcmRegistrationService.SENT_TOKEN_TO_SERVER_KEY, false);
                SessionManager.getInstance().resetPushToken();
            } else {
                Log.i(TAG, "GCM unregister hunter --> unsuccessful");
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            Log.i(TAG, "GCM unregister hunter --> unsuccessful");
        }
    };
    private final Callback<JsonObject> mivevelMobilUnregisterCallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (response.isSuccessful()) {
                Log.i(TAG, "GCM unregister tobi --> successful");
                SharedPrefs.getInstance().putBoolean(GcmRegistrationService.SENT_MOBIL_TOKEN_TO_SERVER_KEY, false);
            } else {
                Log.i(TAG, "GCM unregister tobi --> unsuccessful");
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            Log.i(TAG, "GCM unregister tobi --> unsuccessful");
        }
    };

    public GcmUnregistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Read before any deletion, so the MIVEVEL request still carries the old token.
            String pushToken = SessionManager.getInstance().getPushToken();
            Log.i(TAG, "GCM PushToken available = " + (pushToken != null));

            // The session push flags are read as they stand when the intent is handled. The token
            // is kept while either flag is true.
            if (!isAppRegisteredForAnyPushNotifications()) {
                InstanceID.getInstance(this).deleteToken(getGcmSenderId(), "GCM");
            }
            String target = intent.getStringExtra(GcmService.GCM_TARGET);
            if ("MIVEVEL".equals(target)) {
                sendMivevelUnregistrerToServer(pushToken);
            } else if ("MIVEVEL_MOBIL".equals(target)) {
                sendMivevelMobilUnregistrerToServer();
            }

        } catch (IOException e) {
            Log.i(TAG, "GCM unregister --> unsuccessful");
            e.printStackTrace();
        }
    }

    private void sendMivevelUnregistrerToServer(@NonNull String token) {
        String appToken = SessionManager.getInstance().getAppToken();
        // Without a stored push token no request is sent, and the sent key and session stay as
        // they were.
        if (token != null) {
            NetworkManager.getInstance().unsubscribePushNotifications(mivevelUnregisterCallback, appToken, token);
        }
    }

    private void sendMivevelMobilUnregistrerToServer() {
        // Sends no token: setting the permission to false is what unsubscribes this backend.
        MivevelMobilNetworkManager.getInstance().changeCustomerDataPushPermission(mivevelMobilUnregisterCallback, false);
    }

    private boolean isAppRegisteredForAnyPushNotifications() {
        return SessionManager.getInstance().isPushEnabled() || MivevelMobilSessionManager.getInstance().isPushEnabled();
    }

    protected abstract String getGcmSenderId();
}
