/*
 * Holds a process-wide singleton for a second account: push flags and a first-login flag mirrored
 * in SharedPrefs, plus a user name and password stored encrypted through SecurityUtils.
 * createInstance must run before getInstance returns anything but null, and SharedPrefs must
 * already be usable because the constructor reads from it. The instance listens on the default
 * EventBus: a MivevelMobilLoginEvent that asks for persistence stores the credentials, and a
 * MivevelMobilLogoutEvent clears them. login sends credentials through MivevelMobilNetworkManager
 * with this object as the callback.
 */
package de.mivevel.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import de.mivevel.core.events.MivevelMobilLoginEvent;
import de.mivevel.core.events.MivevelMobilLogoutEvent;
import de.mivevel.core.network.MivevelMobilNetworkManager;
import de.mivevel.core.utils.SecurityUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MivevelMobilSessionManager implements Callback<JsonObject> {

    private static final String TAG = MivevelMobilSessionManager.class.getSimpleName();

    private static final String USER_NAME = "tmUserName";
    private static final String USER_PASSWORD = "tmUserPassword";
    private static final String PUSH_ENABLED_KEY = "tmPushEnabled";
    private static final String FIRST_LOGIN_ACCURED_KEY = "tmFirstLoginAccured";
    private static final String PUSH_SETTING_DONE_KEY="tmPushSettingDone";

    /**
     * Read and written only under the class lock in both static accessors.
     */
    private static MivevelMobilSessionManager instance;

    private final Context context;

    private boolean pushEnabled;
    private boolean pushSettingDone;
    private boolean firstLoginAccured;

    /**
     * Later calls return the existing instance and ignore the context passed in.
     */
    public static MivevelMobilSessionManager createInstance(@NonNull Context context) {
        synchronized (MivevelMobilSessionManager.class) {
            if (instance == null) {
                instance = new MivevelMobilSessionManager(context);
            }
            return instance;
        }
    }

    public static MivevelMobilSessionManager getInstance() {
        synchronized (MivevelMobilSessionManager.class) {
            return instance;
        }
    }

    private MivevelMobilSessionManager(@NonNull Context context) {
        this.context = context;
        // Each flag defaults to false when nothing has been stored yet.
        pushSettingDone = SharedPrefs.getInstance().getBoolean(PUSH_SETTING_DONE_KEY, false);
        pushEnabled = SharedPrefs.getInstance().getBoolean(PUSH_ENABLED_KEY, false);
        firstLoginAccured = SharedPrefs.getInstance().getBoolean(FIRST_LOGIN_ACCURED_KEY, false);

        // Without this registration the @Subscribe methods below would never receive events.
        EventBus.getDefault().register(this);
    }

    public Context getContext() {
        return context;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
        SharedPrefs.getInstance().putBoolean(PUSH_ENABLED_KEY, enabled);
    }

    public boolean isPushEnabled() { return pushEnabled; }

    /**
     * Only counts if the current mandator's country is Germany.
     * @return if already logged in mivevel mobil or not
     */
    public boolean isFirstLoginAccured() {
        // The stored flag alone is not enough: SessionManager's mandator must also have the
        // country of Locale.GERMANY, compared ignoring case. A mandator with locale de_AT gives
        // country AT and returns false even when the flag is set. SessionManager must exist and
        // hold a mandator here.
        return firstLoginAccured && SessionManager.getInstance().getMandator().getLocale().getCountry().equalsIgnoreCase(Locale.GERMANY.getCountry());
    }

    public void setFirstLoginAccured(boolean firstLoginAccured) {
        this.firstLoginAccured = firstLoginAccured;
        SharedPrefs.getInstance().putBoolean(FIRST_LOGIN_ACCURED_KEY, firstLoginAccured);
    }

    /**
     * reset passes null here, so what ends up stored then depends on SecurityUtils.encrypt.
     */
    public void setMivevelMobilUser(String user) {
        String usernameEncrypted = SecurityUtils.encrypt(user);
        SharedPrefs.getInstance().putString(USER_NAME, usernameEncrypted);
    }

    public String getMivevelMobilUser() {
        // An absent entry is read as an empty string and passed to decrypt as is.
        String usernameEncrypted = SharedPrefs.getInstance().getString(USER_NAME,"");
        return SecurityUtils.decrypt(usernameEncrypted);
    }

    public void setMivevelMobilPassword(String password) {
        String passwordEncrypted = SecurityUtils.encrypt(password);
        SharedPrefs.getInstance().putString(USER_PASSWORD, passwordEncrypted);
    }

    public String getMivevelMobilPassword() {
        String passwordEncrypted = SharedPrefs.getInstance().getString(USER_PASSWORD,"");
        return SecurityUtils.decrypt(passwordEncrypted);
    }

    /**
     * @return true if push setting is done, false otherwise
     */
    public boolean isPushSettingDone() {
        return pushSettingDone;
    }

    public void setPushSettingDone(boolean pushSettingDone) {
        this.pushSettingDone = pushSettingDone;
        SharedPrefs.getInstance().putBoolean(PUSH_SETTING_DONE_KEY, pushSettingDone);
    }

    public void login(@NonNull String user, @NonNull String password){
        // The outcome reaches onResponse or onFailure, which only log; stored credentials come
        // from onMivevelMobilLogin, not from this call.
        MivevelMobilNetworkManager.getInstance().loginCustomer(this, user, password);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Every HTTP status, error codes included, arrives here and is only logged.
        Log.d(TAG, "mivevel mobil login code: " + response.code());
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.e(TAG, "mivevel mobil login failed!", t);
    }

    private void subscribePushNotifications() {
        // Sends nothing while SessionManager holds no push token.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getPushToken())) {
            MivevelMobilNetworkManager.getInstance().setPushNotificationToken(this,SessionManager.getInstance().getPushToken());
        }
    }

    private void unsubscribePushNotifications() {
        if (!TextUtils.isEmpty(SessionManager.getInstance().getPushToken())) {
            // Requests that push permission on the customer data be set to false; this is skipped
            // without a push token.
            MivevelMobilNetworkManager.getInstance().changeCustomerDataPushPermission(this,false);
        }
    }

    /**
     * Clears only the credentials; the push flags and the first-login flag keep their values.
     */
    private void reset(){
        setMivevelMobilUser(null);
        setMivevelMobilPassword(null);
    }

    public boolean isLoggedIn(){
        // Checks stored data only, not the server: both decrypted values must be non-empty.
        return !TextUtils.isEmpty(getMivevelMobilUser()) && !TextUtils.isEmpty(getMivevelMobilPassword());
    }

    public void logout() {
        reset();
    }

    /**
     * EventBus delivers to higher priorities first, so 9 runs ahead of lower-priority subscribers
     * on the same thread. Without isPersistLogin, the stored credentials and the first-login flag
     * stay untouched.
     */
    @Subscribe(priority = 9)
    public void onMivevelMobilLogin(@NonNull MivevelMobilLoginEvent event) {
        if (event.isPersistLogin()) {
            setFirstLoginAccured(true);
            setMivevelMobilUser(event.getUser());
            setMivevelMobilPassword(event.getPassword());
        }
    }

    @Subscribe
    public void onMivevelMobilLogout(MivevelMobilLogoutEvent logoutEvent){ logout(); }
}
