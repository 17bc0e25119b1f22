/*
 * Writes the app's cookies into the WebView CookieManager: platform, operating system, viewer
 * capabilities, tracking ever-id, app token and a stored privacy tag, mostly for NetworkManager's
 * current web URL. The singleton registers on EventBus: login adds the token cookie, logout
 * rebuilds the store without it, and server or preview changes wipe all cookies and call
 * setCookies again. checkForPrivacyCookie reads a privacy cookie back from the web URL, turns
 * tracking off and stores its value per mandator locale. Every path relies on NetworkManager's
 * instance and on a session mandator.
 */
package de.mivevel.core.network;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.webtrekk.android.tracking.Webtrekk;

import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;
import de.mivevel.core.data.models.AppLoginResult;
import de.mivevel.core.enums.NativeScreen;
import de.mivevel.core.events.LoginSuccessEvent;
import de.mivevel.core.events.LogoutEvent;
import de.mivevel.core.events.PreviewShopSettingEvent;
import de.mivevel.core.events.ServerChangeEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TCHCookieManager {

    private static final String TAG = TCHCookieManager.class.getSimpleName();

    /**
     * Cookie names and fixed values; COOKIE_EVERID_NAME is a format pattern that takes the
     * mandator's tracking id.
     */
    public final static String APP_PLATFORM_VALUE = "Android",
            APP_PLATFORM_TABLET_VALUE = "Android_Tablet",
            COOKIE_APP_TOKEN_NAME = "App-Token",
            COOKIE_TOBI_PLATFORM_KEY = "App-Platform",
            COOKIE_HUNTER_PLATFORM_KEY = "Hunter-Platform",
            COOKIE_HUNTER_PLATFORM_PHONE_VALUE = "smartphone",
            COOKIE_HUNTER_PLATFORM_TABLET_VALUE = "tablet",
            COOKIE_HUNTER_OPERATINGSYSTEM_KEY = "Hunter-OperatingSystem",
            COOKIE_HUNTER_OPERATINGSYSTEM_VALUE = "android",
            COOKIE_HUNTER_VIEW_CAPABILITIES_KEY = "Hunter-ViewerCapabilities",
            COOKIE_EVERID_NAME = "wteid_%s",
            COOKIE_PRIVACY_NAME = "_OptOut";


    private static TCHCookieManager instance;
    private final String platform;
    private final Context context;

    /**
     * CookieSyncManager is created here because removeCookie calls its getInstance on older
     * Android versions. Cookies are written only when a mandator exists, since setCookies reads
     * the mandator's locale.
     */
    public TCHCookieManager(@NonNull final Context context, final String platform) {
        this.context = context;
        this.platform = platform;
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager.getInstance().setAcceptCookie(true);
        if (SessionManager.getInstance().getMandator() != null) {
            setCookies();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Only the first call builds the instance, so its context and platform are kept.
     */
    public static TCHCookieManager createInstance(@NonNull final Context context, final String platform) {
        synchronized (TCHCookieManager.class) {
            if (instance == null) {
                instance = new TCHCookieManager(context, platform);
            }
            return instance;
        }
    }

    public static TCHCookieManager getInstance() {
        synchronized (TCHCookieManager.class) {
            return instance;
        }
    }

    /**
     * Each cookie is a "name=value;" string from buildCookieValue, and setting one with the same
     * name for the same URL replaces the earlier value.
     */
    public void setCookies() {
        final String url = NetworkManager.getInstance().getWebUrl();

        // set App-Platform cookie
        String cookie = buildCookieValue(COOKIE_TOBI_PLATFORM_KEY, APP_PLATFORM_VALUE);
        CookieManager.getInstance().setCookie(NetworkManager.getInstance().getMivevelMobilUrl(), cookie);
        CookieManager.getInstance().setCookie(NetworkManager.getInstance().getMivevelMobilUrl()+"/", cookie);

        // set Hunter-Cookies
        // platform
        cookie = buildCookieValue(COOKIE_HUNTER_PLATFORM_KEY, platform);
        CookieManager.getInstance().setCookie(url, cookie);

        // operating system
        cookie = buildCookieValue(COOKIE_HUNTER_OPERATINGSYSTEM_KEY, COOKIE_HUNTER_OPERATINGSYSTEM_VALUE);
        CookieManager.getInstance().setCookie(url, cookie);

        // webtrekk
        final String everId = Webtrekk.getEverId();
        // Only when tracking has produced an ever-id; the name is "wteid_" plus the mandator's
        // tracking id, and the cookie goes to the mandator's cookie domain instead of the web URL.
        if (!TextUtils.isEmpty(everId)) {
            final String everIdKey = String.format(Locale.US, COOKIE_EVERID_NAME, SessionManager.getInstance().getMandator().getWebtrekkId());
            cookie = buildCookieValue(everIdKey, everId);
            CookieManager.getInstance().setCookie(SessionManager.getInstance().getMandator().getWebtrekkCookieDomain(), cookie);
        }

        // set native support cookie
        try {
            // URL-encoding keeps characters such as ";" or "=" in the capability list from
            // splitting the cookie.
            cookie = buildCookieValue(COOKIE_HUNTER_VIEW_CAPABILITIES_KEY,
                    URLEncoder.encode(NativeScreen.getNativeScreensCookieValue(), "UTF-8"));
            CookieManager.getInstance().setCookie(url, cookie);
        } catch (UnsupportedEncodingException e) {
            // should never happen
            e.printStackTrace();
        }

        // set app-token cookie
        final String appToken = SessionManager.getInstance().getAppToken();
        // A token cookie is written only while the session holds a non-empty token.
        if (!TextUtils.isEmpty(appToken)) {
            cookie = buildCookieValue(COOKIE_APP_TOKEN_NAME, appToken);
            CookieManager.getInstance().setCookie(url, cookie);
        }

        // Both the cookie name and its value come from SharedPrefs for the mandator's locale,
        // giving "tag=value".
        final String userPrivacyTag = SharedPrefs.getInstance().getTrackingCookieValue(SessionManager.getInstance().getMandator().getLocale());

        if (!TextUtils.isEmpty(userPrivacyTag)) {
            final String optOut = SharedPrefs.getInstance().getTrackingCookieValueTag(SessionManager.getInstance().getMandator().getLocale());
            cookie = buildCookieValue(optOut, userPrivacyTag);
            CookieManager.getInstance().setCookie(url, cookie);

        }

    }

    private String buildCookieValue(final String key, final String value) {
        // Returns null when either part is null; for example, ("App-Token", "abc") gives
        // "App-Token=abc;".
        return (key != null && value != null) ? new StringBuilder(key).append("=").append(value).append(";").toString() : null;
    }

    /**
     * The name is matched as a substring of the whole cookie string and then of each part.
     */
    public void checkForPrivacyCookie() {
        final CookieManager cookieManager = CookieManager.getInstance();
        final String allCookies = cookieManager.getCookie(NetworkManager.getInstance().getWebUrl());
        final String privacyCookieName = SharedPrefs.getInstance().getTrackingCookieValueTag(SessionManager.getInstance().getMandator().getLocale());


        if (allCookies != null && allCookies.contains(privacyCookieName)) {
            // Tracking is disabled as soon as the name is found, before any value is parsed.
            TrackingManager.getInstance(context).setTrackingEnabled(false);
            final String[] cookies = allCookies.split(";");
            for (String part : cookies) {
                if (part.contains(privacyCookieName)) {
                    // Trims the part, then removes every occurrence of the name and every "=";
                    // with the name "X", the part " X=abc" gives "abc". If several parts match,
                    // the last one stored wins.
                    final String userPrivacyTag = part.trim().replace(privacyCookieName, "").replace("=", "");
                    SharedPrefs.getInstance().setTrackingCookieValue(SessionManager.getInstance().getMandator().getLocale(), userPrivacyTag);
                }
            }
        }
    }

    /**
     * Clears every cookie, then re-adds those read from the current web URL except the named one,
     * and writes the app's own cookies for the other URLs and domains again (setCookies, after
     * SessionManager dropped its token on logout). Each part is split at its first "=", so a value
     * that holds "=" stays whole.
     */
    private void removeCookie(@NonNull final String name) {
        if (CookieManager.getInstance().hasCookies()) {
            final String cookieString = CookieManager.getInstance().getCookie(NetworkManager.getInstance().getWebUrl());
            final String[] cookies = cookieString.split(";");

            // Session cookies are cleared as well, so only the filtered list and setCookies'
            // output remain.
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();

            // re-add every cookie except the one to remove
            for (int i = 0; i < cookies.length; i++) {
                final String[] cookieParts = cookies[i].split("=", 2);
                String cookie = null;
                // Names are trimmed and compared without regard to case.
                if (!cookieParts[0].trim().equalsIgnoreCase(name)) {
                    if (cookieParts.length > 1) {
                        cookie = buildCookieValue(cookieParts[0].trim(), cookieParts[1]);
                    } else {
                        // A part with no "=" comes back as "name=;".
                        cookie = buildCookieValue(cookieParts[0].trim(), "");
                    }
                    CookieManager.getInstance().setCookie(NetworkManager.getInstance().getWebUrl(), cookie);
                }
            }
            setCookies();

            // Before Lollipop, changes are flushed to storage only through CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    @Subscribe
    public void onLoggedIn(@NonNull LoginSuccessEvent loginSuccessEvent) {

        // The token cookie is written only when the event carries a login result, using the web
        // URL current at that moment.
        final AppLoginResult result = loginSuccessEvent != null ? loginSuccessEvent.getLoginResult() : null;
        if (result != null) {
            String appToken = loginSuccessEvent.getLoginResult().getAppToken();
            String cookie = buildCookieValue(COOKIE_APP_TOKEN_NAME, appToken);
            CookieManager.getInstance().setCookie(NetworkManager.getInstance().getWebUrl(), cookie);
        }

    }

    @Subscribe
    public void onLogout(LogoutEvent logoutEvent) {

        // Uses the rebuild in removeCookie to drop only the App-Token cookie.
        removeCookie(COOKIE_APP_TOKEN_NAME);

    }

    @Subscribe
    public void onServerChanged(@NonNull ServerChangeEvent event) {
        // Wipes every cookie, including the token and ever-id, then rewrites all of them from the
        // current session state.
        CookieManager.getInstance().removeAllCookie();
        setCookies();

    }

    /**
     * Priority 1 makes EventBus call this before default-priority subscribers of the same event in
     * the same thread mode.
     */
    @Subscribe(priority = 1)
    public void onPreviewShopSetting(@NonNull PreviewShopSettingEvent event) {
        CookieManager.getInstance().removeAllCookie();
        setCookies();
    }

}
