package de.mivevel.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import de.mivevel.core.network.TCHCookieManager;

import java.util.Locale;

/**
 * Singleton around the app's default SharedPreferences. createInstance must run before
 * getInstance, which returns null until then.
 */
public final class SharedPrefs {

    /**
     * Prefix of the key under which the privacy cookie value is stored per locale.
     */
    private static final String TRACKING_COOKIE_VALUE_KEY = "trackingCookieValue_";

    private static SharedPrefs instance;

    private final SharedPreferences preferences;

    private SharedPrefs(@NonNull final Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The context from the first call is kept. Later calls return the existing instance.
     */
    public static SharedPrefs createInstance(@NonNull final Context context) {
        synchronized (SharedPrefs.class) {
            if (instance == null) {
                instance = new SharedPrefs(context);
            }
            return instance;
        }
    }

    public static SharedPrefs getInstance() {
        synchronized (SharedPrefs.class) {
            return instance;
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(final String key) {
        return getString(key, null);
    }

    public String getString(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value is stored as such, so later reads return their default.
     */
    public void putString(final String key, final String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns false when nothing is stored under the key.
     */
    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(final String key, final boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns -1 when nothing is stored under the key.
     */
    public long getLong(final String key) {
        return preferences.getLong(key, -1L);
    }

    public void putLong(final String key, final long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The value of the privacy (opt-out) cookie stored for the locale, or null when the user has
     * not opted out of tracking for that locale's shop.
     */
    public String getTrackingCookieValue(@NonNull final Locale locale) {
        return getString(TRACKING_COOKIE_VALUE_KEY + locale.toString());
    }

    public void setTrackingCookieValue(@NonNull final Locale locale, final String value) {
        putString(TRACKING_COOKIE_VALUE_KEY + locale.toString(), value);
    }

    /**
     * The name of the shop's privacy cookie: the locale's country code before
     * TCHCookieManager.COOKIE_PRIVACY_NAME, e.g. de_DE gives "DE_OptOut".
     */
    public String getTrackingCookieValueTag(@NonNull final Locale locale) {
        return locale.getCountry().toUpperCase(Locale.US) + TCHCookieManager.COOKIE_PRIVACY_NAME;
    }
}
