/*
 * Holds the process-wide session of the main login: an app token and push settings mirrored in
 * SharedPrefs, and the selected Mandator saved to a file through FilePersistator. On construction
 * the mandator is restored from that file or, failing that, looked up in the bundled mandators
 * JSON by the locale code stored under the shop-mandator key. login sends credentials through
 * NetworkManager; a 201 response posts LoginSuccessEvent, and anything else posts
 * LoginFailedEvent. The instance subscribes to that success event to store the token and start
 * loading data, and to mandator, server and logout events, each of which clears the token.
 */
package de.mivevel.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import de.mivevel.core.data.CouponManager;
import de.mivevel.core.data.FilePersistator;
import de.mivevel.core.data.NewsManager;
import de.mivevel.core.data.Persistator;
import de.mivevel.core.data.PrivatCardManager;
import de.mivevel.core.data.models.AppLoginResult;
import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.data.models.MandatorJsonReader;
import de.mivevel.core.events.LoginFailedEvent;
import de.mivevel.core.events.LoginSuccessEvent;
import de.mivevel.core.events.LogoutEvent;
import de.mivevel.core.events.MandatorSelectedEvent;
import de.mivevel.core.events.ServerSelectedEvent;
import de.mivevel.core.network.NetworkManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SessionManager implements Callback<AppLoginResult>
{
    private static final String TAG = SessionManager.class.getSimpleName();

    private static final String APP_TOKEN_KEY =         "app_token";
    private static final String PUSH_ENABLED_KEY =      "push_notification_activated";
    private static final String PUSH_TOKEN =      "pushToken";

    /**
     * Stores the locale string of an earlier mandator choice, used only when no mandator file can
     * be read.
     */
    private static final String SHOP_MANDATOR =         "laenderShopMandant";

    private static SessionManager instance;
    private final Context context;
    private String appToken;
    private boolean pushEnabled;
    private String pushToken;
    private Mandator mandator;
    private final Persistator<Mandator> persistator;

    /**
     * Must run once before getInstance; MivevelMobilSessionManager.isFirstLoginAccured reads the
     * mandator through this singleton.
     */
    public static SessionManager createInstance(@NonNull Context context) {
        synchronized (SessionManager.class) {
            if (instance == null) {
                instance = new SessionManager(context);
            }
            return instance;
        }
    }

    public static SessionManager getInstance() {
        synchronized (SessionManager.class) {
            return instance;
        }
    }

    private SessionManager(@NonNull Context context) {
        this.context = context;

        persistator = new FilePersistator<Mandator>(context, "mandator");

        // Unlike the next two reads this passes no default, so an absent token yields whatever
        // SharedPrefs returns in that case.
        appToken = SharedPrefs.getInstance().getString(APP_TOKEN_KEY);
        pushEnabled = SharedPrefs.getInstance().getBoolean(PUSH_ENABLED_KEY, false);
        pushToken = SharedPrefs.getInstance().getString(PUSH_TOKEN, null);

        // Read or class errors are printed and leave mandator null, which falls through to the
        // JSON lookup below.
        try {
            mandator = persistator.queryAll();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (mandator == null) {
            String prevMandator = getShopMandatorCode();
            InputStream mandatorsStream = getContext().getResources().openRawResource(R.raw.mandators);
            try {
                List<Mandator> mandators = new MandatorJsonReader(getContext()).readContent(mandatorsStream);
                // No stored code, or no match, leaves mandator null.
                if (!TextUtils.isEmpty(prevMandator)) {
                    for (Mandator m : mandators) {
                        // Matches Locale.toString() ignoring case, so a stored "de_DE" matches a
                        // mandator with Locale.GERMANY. Each match calls setMandator, which also
                        // writes the file, so with duplicates the last match wins.
                        if (prevMandator.equalsIgnoreCase(m.getLocale().toString())) {
                            setMandator(m);
                        }
                    }
                }

            } catch (IOException e) {
                Log.e(TAG, "error:", e);
            }
        }

        // Registered only after all state is loaded.
        EventBus.getDefault().register(this);
    }

    public String getShopMandatorCode(){
        return SharedPrefs.getInstance().getString(SHOP_MANDATOR, null);
    }

    public Context getContext() {
        return context;
    }

    public void setAppToken(String appToken){
        this.appToken = appToken;
        SharedPrefs.getInstance().putString(APP_TOKEN_KEY, appToken);
    }

    public String getAppToken(){ return appToken; }

    public void setPushEnabled(boolean enabled){
        pushEnabled = enabled;
        SharedPrefs.getInstance().putBoolean(PUSH_ENABLED_KEY, enabled);
    }

    public boolean isPushEnabled(){ return pushEnabled; }

    public Mandator getMandator() { return mandator; }

    /**
     * Memory is updated first; a failed save is only printed, so memory and file can differ until
     * the next successful save.
     */
    public void setMandator(@NonNull Mandator mandator) {
        this.mandator = mandator;
        try {
            persistator.save(this.mandator);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPushToken(@NonNull String pushToken){
        this.pushToken = pushToken;
        SharedPrefs.getInstance().putString(PUSH_TOKEN, pushToken);
    }

    public String getPushToken() { return pushToken; }

    /**
     * Clears both memory and storage; unsubscribePushNotifications then skips its request.
     */
    public void resetPushToken() {
        pushToken = null;
        SharedPrefs.getInstance().putString(PUSH_TOKEN, null);
    }

    public void login(@NonNull String user, @NonNull String password){
        NetworkManager.getInstance().login(this, user, password);
    }

    @Override
    public void onResponse(Call<AppLoginResult> call, Response<AppLoginResult> response) {
        Log.d(TAG, "login code: " + response.code());

        // 201 -> created
        if(response.code() == 201){
            // A 200 or any other code is posted as a failure, even if the body holds a token.
            EventBus.getDefault().post(new LoginSuccessEvent(response.body()));
        } else {
            EventBus.getDefault().post(new LoginFailedEvent());
        }
    }

    @Override
    public void onFailure(Call<AppLoginResult> call, Throwable t) {
        Log.e(TAG, "login failed!", t);
        // Network and conversion errors post the same event as a bad status, so subscribers see a
        // single failure path.
        EventBus.getDefault().post(new LoginFailedEvent());
    }

    /**
     * Priority 1 runs ahead of subscribers with the default priority 0, so the token is stored
     * before they handle the event.
     */
    @Subscribe (priority = 1)
    public void onLoggedIn(@NonNull LoginSuccessEvent loginSuccessEvent) {
        // A 201 with an empty body yields a null result, and nothing is stored then.
        if (loginSuccessEvent != null && loginSuccessEvent.getLoginResult() != null) {
            AppLoginResult result = loginSuccessEvent.getLoginResult();

            Log.i(TAG, "AppToken received");

            setAppToken(result.getAppToken());

            // All three loaders receive the token that was just stored.
            PrivatCardManager.getInstance().loadPrivatCard(getAppToken());
            CouponManager.getInstance().loadCoupons(getAppToken());
            NewsManager.getInstance().loadNews(getAppToken());
        }
    }

    @Subscribe (priority = 4)
    public void onMandatorSelected(@NonNull MandatorSelectedEvent event) {
        Log.i("TEST", "Mandator selected sessionManager");
        // Order matters: the unsubscribe request takes appToken and pushToken as arguments now, so
        // it must run before reset clears the token.
        unsubscribePushNotifications();
        reset();
        // The new mandator is saved only after the reset.
        setMandator(event.getMandator());
    }

    @Subscribe (priority = 4)
    public void onServerSelected(@NonNull ServerSelectedEvent serverSelectedEvent) {
        Log.i("TEST", "Server selected sessionManager");
        // Same steps as a mandator change, but the current mandator is kept.
        unsubscribePushNotifications();
        reset();
    }
    @Subscribe
    public void onLogout(LogoutEvent logoutEvent){
        reset();
    }

    private void unsubscribePushNotifications() {
        // Without a push token no request is sent; both callbacks only log the outcome.
        if (pushToken != null) {
            NetworkManager.getInstance().unsubscribePushNotifications(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.i(TAG, "unsubscribe successful");
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.i(TAG, "unsubsribe unsuccessful");
                }
            }, appToken, pushToken);
        }
    }

    private void reset(){
        // Clearing the token makes isLoggedIn false; the privatCardAnimatingFirstTime flag is set
        // back to true.
        setAppToken(null);
        SharedPrefs.getInstance().putBoolean("privatCardAnimatingFirstTime", true);
    }

    public boolean isLoggedIn(){
        // Both null and empty count as logged out.
        return !TextUtils.isEmpty(appToken);
    }
}
