/*
 * Fetches a GCM token for the sender ID a subclass supplies and registers it with one of two
 * backends, chosen by the target extra on the intent. For "MIVEVEL" the token is subscribed in one
 * request and stored in the session. For "MIVEVEL_MOBIL" the token is sent first, and push
 * permission is then switched on by a second request started from the first one's callback. Each
 * backend has its own SharedPrefs key recording whether the token reached the server, and the
 * callbacks rewrite that key and the matching session push flag from the server's answer.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class GcmRegistrationService extends IntentService {

    /**
     * GcmUnregistrationService reads these keys too and sets them back to false after a successful
     * unsubscribe.
     */
    public static final String SENT_TOKEN_TO_SERVER_KEY = "sentTokenToServer";
    public static final String SENT_MOBIL_TOKEN_TO_SERVER_KEY = "sentMobilTokenToServer";
    private static final String TAG = GcmRegistrationService.class.getSimpleName();
    /**
     * Outcome of the MIVEVEL subscription. On any failure, push is disabled and the stored token is
     * cleared, so a later run registers again.
     */
    private final Callback<Void> mivevelRegistrationCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                Log.i(TAG, "Send token to hunter --> successful");
                SharedPrefs.getInstance().putBoolean(SENT_TOKEN_TO_SERVER_KEY, true);
                SessionManager.getInstance().setPushEnabled(true);
            } else {
                Log.i(TAG, "Send token to hunter --> unsuccessful");
                SharedPrefs.getInstance().putBoolean(SENT_TOKEN_TO_SERVER_KEY, false);
                SessionManager.getInstance().setPushEnabled(false);
                SessionManager.getInstance().setPushToken(null);
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            Log.i(TAG, "Send token to hunter --> failed");
            SharedPrefs.getInstance().putBoolean(SENT_TOKEN_TO_SERVER_KEY, false);
            SessionManager.getInstance().setPushEnabled(false);
            SessionManager.getInstance().setPushToken(null);
        }
    };

    /**
     * For MIVEVEL_MOBIL, storing the token alone does not enable push. Only after a successful
     * second call to change the push permission does mivevelMobilChangeStatusCallback mark it
     * enabled.
     */
    private final Callback<JsonObject> mivevelMobilRegistrationCallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
            if (response.isSuccessful()) {
                Log.i(TAG, "Send token to tobi --> successful");
                MivevelMobilNetworkManager.getInstance().changeCustomerDataPushPermission(mivevelMobilChangeStatusCallback, true);
            } else {
                Log.i(TAG, "Send token to tobi --> unsuccessful");
                SharedPrefs.getInstance().putBoolean(SENT_MOBIL_TOKEN_TO_SERVER_KEY, false);
                MivevelMobilSessionManager.getInstance().setPushEnabled(false);
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // A transport failure clears the sent key but, unlike an error response, leaves the
            // mobil push-enabled flag as it was.
            Log.i(TAG, "Send token to tobi --> failed");
            SharedPrefs.getInstance().putBoolean(SENT_MOBIL_TOKEN_TO_SERVER_KEY, false);
        }
    };

    /**
     * Second step of the mobil registration. Its answer alone sets the sent key and the mobil push
     * flag: true on success, false on an error response. A transport failure only clears the key.
     */
    private final Callback<JsonObject> mivevelMobilChangeStatusCallback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
            if (response.isSuccessful()) {
                Log.i(TAG, "Send push status to tobi --> successful");
                SharedPrefs.getInstance().putBoolean(SENT_MOBIL_TOKEN_TO_SERVER_KEY, true);
                MivevelMobilSessionManager.getInstance().setPushEnabled(true);

            } else {
                Log.i(TAG, "Send push status to tobi --> unsuccessful");
                SharedPrefs.getInstance().putBoolean(SENT_MOBIL_TOKEN_TO_SERVER_KEY, false);
                MivevelMobilSessionManager.getInstance().setPushEnabled(false);
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            Log.i(TAG, "Send token to tobi --> failed");
            SharedPrefs.getInstance().putBoolean(SENT_MOBIL_TOKEN_TO_SERVER_KEY, false);
        }
    };

    public GcmRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null when the extra is missing. A token is then still fetched, but neither branch runs,
        // so nothing is sent or stored.
        String target = intent.getStringExtra(GcmService.GCM_TARGET);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // Uses the scope "GCM" with no extra options. The call may block on the network, which
            // is allowed on the IntentService worker thread.
            String token = instanceID.getToken(getGcmSenderId(), "GCM", null);

            Log.i(TAG, "GCM Registration Token received");

            if ("MIVEVEL".equals(target)) {
                sendMivevelRegistrationToServer(token);
                // The key is marked sent as soon as the request is handed off.
                // mivevelRegistrationCallback writes the same key again with the server's result.
                SharedPrefs.getInstance().putBoolean(SENT_TOKEN_TO_SERVER_KEY, true);
                // Saved so that GcmUnregistrationService can read it back from the session and
                // send it with the unsubscribe request.
                SessionManager.getInstance().setPushToken(token);
            } else if ("MIVEVEL_MOBIL".equals(target)) {
                sendMivevelMobilRegistrationToServer(token);
                // No token is kept in the session for this target. Only the sent key is written
                // here, and the two mobil callbacks overwrite it.
                SharedPrefs.getInstance().putBoolean(SENT_MOBIL_TOKEN_TO_SERVER_KEY, true);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            if ("MIVEVEL".equals(target)) {
                SharedPrefs.getInstance().putBoolean(SENT_TOKEN_TO_SERVER_KEY, false);
            } else if ("MIVEVEL_MOBIL".equals(target)) {
                SharedPrefs.getInstance().putBoolean(SENT_MOBIL_TOKEN_TO_SERVER_KEY, false);
            }
        }
    }

    private void sendMivevelRegistrationToServer(@NonNull String token) {
        String appToken = SessionManager.getInstance().getAppToken();
        NetworkManager.getInstance().subscribePushNotifications(mivevelRegistrationCallback, appToken, token);
    }

    private void sendMivevelMobilRegistrationToServer(@NonNull String token) {
        MivevelMobilNetworkManager.getInstance().setPushNotificationToken(mivevelMobilRegistrationCallback, token);
    }

    private boolean isAppRegisteredForAnyPushNotifications() {
        return SessionManager.getInstance().isPushEnabled() || MivevelMobilSessionManager.getInstance().isPushEnabled();
    }

    /**
     * GcmUnregistrationService deletes the token with its own getGcmSenderId(), so it only reaches
     * this token if both return the same ID.
     */
    protected abstract String getGcmSenderId();

}
