package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for InstanceID of Google's Instance ID API (com.google.android.gms:play-services-iid),
 * which is not available from Maven Central. Only the members the app calls are here.
 *
 * Tokens are kept on the device in the app's SharedPreferences, one per sender and scope. A token
 * is made from random bytes the first time it is asked for and stays until it is deleted or
 * rotated (InstanceIDListenerService).
 */
public class InstanceID {

    static final String PREFERENCES_NAME = "instanceid";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Returns the token for the sender and scope, issuing a new one when there is none.
     *
     * @param authorizedEntity the sender id
     * @param scope            the scope, "GCM" for messages
     * @param extras           further options (not used)
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (InstanceID.class) {
            String key = key(authorizedEntity, scope);
            String token = preferences.getString(key, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                RANDOM.nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                preferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    /**
     * Forgets the token for the sender and scope; the next getToken issues a new one.
     */
    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        synchronized (InstanceID.class) {
            preferences.edit().remove(key(authorizedEntity, scope)).commit();
        }
    }

    private static String key(String authorizedEntity, String scope) {
        return authorizedEntity + "|" + scope;
    }
}
