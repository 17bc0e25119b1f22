/*
 * Sets up the app's shared singletons at process start, applies the stored mandator's locale and
 * tracking setting, and starts Adjust. onCreate registers with the default EventBus first so that
 * onMandatorSelected can receive MandatorSelectedEvent. SharedPrefs and SessionManager are created
 * before they are read further down. appLocale is the shared state: onCreate and
 * onMandatorSelected set it, and onConfigurationChanged reapplies it whenever the system delivers
 * a new configuration, so the mandator's language survives rotations and system locale changes.
 */
package de.mivevel.app.tablet;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import de.mivevel.core.ForegroundWatcher;
import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;
import de.mivevel.core.MivevelMobilSessionManager;
import de.mivevel.core.data.CouponManager;
import de.mivevel.core.data.NewsManager;
import de.mivevel.core.data.PrivatCardManager;
import de.mivevel.core.data.SocialMediaManager;
import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.events.MandatorSelectedEvent;
import de.mivevel.core.network.NetworkManager;
import de.mivevel.core.network.TCHCookieManager;
import de.mivevel.core.network.MivevelMobilNetworkManager;
import de.mivevel.core.network.TrackingManager;
import de.mivevel.core.network.URLManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Application, which initializes sub-modules
 */
public class MivevelApplication extends MultiDexApplication {
    public static final int PERMISSION_REQUEST_CAMERA = 1;
    private static final String ADJUST_APP_TOKEN= "YOUR_ADJUST_APP_TOKEN";
    /**
     * Stays null until a mandator is seen; while it is null, onConfigurationChanged leaves the
     * incoming configuration untouched.
     */
    private Locale appLocale;

    @Override
    public void onCreate() {
        super.onCreate();

        // EventBus requires the registered object to have at least one @Subscribe method;
        // onMandatorSelected fills that role.
        EventBus.getDefault().register(this);

        SharedPrefs.createInstance(getApplicationContext());

        ForegroundWatcher.createInstance(this);

        SessionManager.createInstance(getApplicationContext());

        NetworkManager.createInstance("Android_Tablet");

        URLManager.createInstance(getApplicationContext(), "tablet");

        TCHCookieManager.createInstance(getApplicationContext(), "tablet");

        PrivatCardManager.createInstance(getApplicationContext());

        CouponManager.createInstance(getApplicationContext());

        NewsManager.createInstance(getApplicationContext());

        SocialMediaManager.createInstance(getApplicationContext());

        MivevelMobilNetworkManager.createInstance();

        MivevelMobilSessionManager.createInstance(getApplicationContext());

        // SessionManager.getInstance depends on the createInstance call above. With no stored
        // mandator, both the locale and the tracking setup are skipped.
        Mandator selectedMandator = SessionManager.getInstance().getMandator();
        if (selectedMandator!=null){
            Configuration config = getBaseContext().getResources().getConfiguration();
            // The configuration is touched only when the mandator has a locale that differs; it is
            // kept in appLocale either way, so onConfigurationChanged reapplies it later.
            appLocale = selectedMandator.getLocale();
            if (appLocale != null && !config.locale.equals(appLocale)){
                Locale.setDefault(appLocale);
                config.locale = appLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
            // tracking stays enabled unless a tracking cookie is stored for the mandator's locale
            Locale mandatorLocale = selectedMandator.getLocale();
            boolean trackingEnabled = true;
            if (mandatorLocale != null) {
                trackingEnabled = SharedPrefs.getInstance().getTrackingCookieValue(mandatorLocale) == null;
            }
            TrackingManager.getInstance(this).setTrackingEnabled(trackingEnabled);
        }

        // With DEVELOPMENT set to false in BuildConfig, Adjust is started against its production
        // environment.
        String environment = BuildConfig.DEVELOPMENT
                ? AdjustConfig.ENVIRONMENT_SANDBOX
                : AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(this, ADJUST_APP_TOKEN, environment);

        config.setLogLevel(LogLevel.ASSERT);   // disable logging
        Adjust.onCreate(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (appLocale != null) {
            Locale.setDefault(appLocale);
            // Works on a copy so the configuration passed in is not changed, and only the locale
            // is overridden with the mandator's one.
            Configuration config = new Configuration(newConfig);
            config.locale = appLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Priority 1 makes EventBus deliver the event here before default-priority subscribers on the
     * same posting thread, so the locale is switched before they react.
     */
    @Subscribe(priority = 1)
    public void onMandatorSelected(@NonNull MandatorSelectedEvent event){
        Log.i("TEST", "Mandator selected application");
        Mandator selectedMandator = event.getMandator();

        // The mandator is not null-checked; an event without one fails here. A mandator without a
        // locale leaves the locale as it is.
        if (selectedMandator.getLocale() != null) {
            Locale.setDefault(selectedMandator.getLocale());
        }

        Configuration config = getBaseContext().getResources().getConfiguration();
        // Skips updateConfiguration when the current locale already equals the mandator's.
        if (selectedMandator.getLocale() != null && !config.locale.equals(selectedMandator.getLocale())){
            config.locale = selectedMandator.getLocale();
            getBaseContext().getResources().updateConfiguration(config, null);
        }
        // Set even when the locale is null. That clears the stored value, so later configuration
        // changes no longer reapply the previous mandator's language.
        appLocale = selectedMandator.getLocale();
    }
}
