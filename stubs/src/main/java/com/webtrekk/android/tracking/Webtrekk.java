package com.webtrekk.android.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Webtrekk tracking SDK, which is not available from Maven Central. Only the
 * members the app calls are here.
 *
 * It keeps an ever id (a visitor id generated once and stored in the app's SharedPreferences) and
 * sends each tracked page as an HTTP GET to the tracking server address, with the track id, the
 * content id (page name), the ever id and the page parameters as query parameters. Requests are
 * sent on a background thread after the send delay.
 */
public final class Webtrekk {

    private static final String TAG = "Webtrekk";
    private static final String PREFERENCES_NAME = "webtrekk";
    private static final String EVER_ID_KEY = "everId";

    private static final String TRACK_ID_PARAM = "trackId";
    private static final String CONTENT_ID_PARAM = "contentId";
    private static final String EVER_ID_PARAM = "everId";

    private static Context context;
    private static String serverUrl;
    private static String trackId;
    private static boolean loggingEnabled;
    private static long sendDelay;

    private static final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            final Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private Webtrekk() {
    }

    public static synchronized void setContext(Context context) {
        Webtrekk.context = context.getApplicationContext();
    }

    public static synchronized void setServerUrl(String serverUrl) {
        Webtrekk.serverUrl = serverUrl;
    }

    public static synchronized void setTrackId(String trackId) {
        Webtrekk.trackId = trackId;
    }

    public static synchronized void setLoggingEnabled(boolean loggingEnabled) {
        Webtrekk.loggingEnabled = loggingEnabled;
    }

    /**
     * @param sendDelay milliseconds between tracking a page and sending it
     */
    public static synchronized void setSendDelay(long sendDelay) {
        Webtrekk.sendDelay = sendDelay;
    }

    /**
     * Takes the activity's application context if none was set yet and makes sure the ever id
     * exists.
     */
    public static synchronized void activityStart(Activity activity) {
        if (context == null) {
            setContext(activity);
        }
        getEverId();
    }

    /**
     * Returns the stored ever id, generating and storing it on first use. Returns null while no
     * context has been set.
     */
    public static synchronized String getEverId() {
        if (context == null) {
            return null;
        }
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String everId = preferences.getString(EVER_ID_KEY, null);
        if (everId == null) {
            // "6", ten digits of the current time in seconds and eight random digits
            everId = String.format(Locale.US, "6%010d%08d", System.currentTimeMillis() / 1000,
                    new Random().nextInt(100000000));
            preferences.edit().putString(EVER_ID_KEY, everId).apply();
        }
        return everId;
    }

    /**
     * Builds the request from the current server address and track id and sends it after the send
     * delay.
     */
    public static synchronized void trackPage(String contentId, Map<String, String> parameters) {
        if (serverUrl == null) {
            Log.w(TAG, "no server url, page not tracked: " + contentId);
            return;
        }
        final StringBuilder url = new StringBuilder(serverUrl);
        url.append(serverUrl.contains("?") ? "&" : "?");
        appendParameter(url, TRACK_ID_PARAM, trackId);
        appendParameter(url, CONTENT_ID_PARAM, contentId);
        appendParameter(url, EVER_ID_PARAM, getEverId());
        if (parameters != null) {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                appendParameter(url, parameter.getKey(), parameter.getValue());
            }
        }
        url.setLength(url.length() - 1); // the last "&"

        final String request = url.toString();
        final boolean log = loggingEnabled;
        sender.schedule(new Runnable() {
            @Override
            public void run() {
                send(request, log);
            }
        }, sendDelay, TimeUnit.MILLISECONDS);
    }

    private static void appendParameter(StringBuilder url, String name, String value) {
        try {
            url.append(URLEncoder.encode(name, "UTF-8")).append('=');
            if (value != null) {
                url.append(URLEncoder.encode(value, "UTF-8"));
            }
            url.append('&');
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }

    private static void send(String request, boolean log) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request).openConnection();
            connection.setRequestMethod("GET");
            final int code = connection.getResponseCode();
            if (log) {
                Log.d(TAG, "sent " + request + ": " + code);
            }
        } catch (IOException e) {
            Log.w(TAG, "could not send " + request, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
