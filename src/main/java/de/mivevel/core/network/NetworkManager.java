/*
 * Builds the Retrofit HunterService for the current mandator and server, and wraps each endpoint
 * in a method that adds the platform value and enqueues the call, so results arrive on the given
 * Callback. The server name and the preview-shop flag are stored in SharedPrefs and restored when
 * the singleton is created. The base URLs are rebuilt when EventBus delivers a
 * MandatorSelectedEvent or ServerSelectedEvent. createInstance must run before getInstance returns
 * non-null, and the request methods need initUrl to have run with a non-null mandator so that
 * hunterService exists.
 */
package de.mivevel.core.network;

import android.support.annotation.NonNull;
import android.util.Log;

import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;
import de.mivevel.core.data.models.AppLoginResult;
import de.mivevel.core.data.models.Coupon;
import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.data.models.NewsItem;
import de.mivevel.core.data.models.PrivatCard;
import de.mivevel.core.data.models.ProductAvailabilityResult;
import de.mivevel.core.data.models.MivevelUrls;
import de.mivevel.core.events.MandatorSelectedEvent;
import de.mivevel.core.events.ServerSelectedEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkManager {
    private final static String TAG = NetworkManager.class.getSimpleName();

    /**
     * SharedPrefs keys under which setServer and setPreviewShopEnabled store their values.
     */
    public static final String SERVER_KEY = "server";
    public static final String PREVIEW_SHOP_ENABLED_KEY = "previewShopEnabled";

    private String webUrl;
    private String apiUrl;
    private String server;

    /**
     * Server name that selects the mandator's live URL; any other name is formatted into its dev
     * URL.
     */
    private final String DEFAULT_SERVER = "live";

    private static final String MIVEVEL_MOBIL_URL = "https://m.mobile-shop.example";

    private HunterService hunterService;
    private boolean previewShopEnabled;

    private final String platform;

    /**
     * Shared instance, read and written only under the class lock.
     */
    private static NetworkManager instance;

    /**
     * The server must be restored before initUrl uses it; if the session has no mandator yet,
     * hunterService stays null until a MandatorSelectedEvent arrives.
     */
    private NetworkManager(final String platform) {
        server = SharedPrefs.getInstance().getString(SERVER_KEY, DEFAULT_SERVER);
        this.platform = platform;

        previewShopEnabled = SharedPrefs.getInstance().getBoolean(PREVIEW_SHOP_ENABLED_KEY, false);
        initUrl(server, SessionManager.getInstance().getMandator());
        EventBus.getDefault().register(this);
    }

    /**
     * Only the first call creates the instance, so its platform is kept and later arguments are
     * ignored.
     */
    public static NetworkManager createInstance(@NonNull final String platform) {
        synchronized (NetworkManager.class) {
            if (instance == null) {
                instance = new NetworkManager(platform);
            }
            return instance;
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    public static NetworkManager getInstance() {
        synchronized (NetworkManager.class) {
            return instance;
        }
    }

    /**
     * A null mandator leaves webUrl, apiUrl and hunterService unchanged. Otherwise the dev URL is
     * used as a format pattern with the server name as its argument. Retrofit rejects a base URL
     * that does not end in "/", so webUrl must end with one for apiUrl to work.
     */
    public void initUrl(final String server, final Mandator mandator) {
        if (mandator != null) {
            if (server.equals(DEFAULT_SERVER)) {
                webUrl = mandator.getLiveUrl();
            } else {
                webUrl = String.format(mandator.getDevUrl(), server);
            }
            apiUrl = webUrl + "api/v1/";
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(apiUrl)
                    .build();

            // Replaces the previous service; calls created from the old one keep their old base
            // URL.
            hunterService = retrofit.create(HunterService.class);
        }
    }

    /**
     * Only stores and persists the name; the URLs change when initUrl runs, as onServerSelected
     * does right after this.
     */
    public void setServer(String server) {
        this.server = server;
        SharedPrefs.getInstance().putString(SERVER_KEY, server);
    }

    public String getServer() {
        return server;
    }

    public void setPreviewShopEnabled(boolean previewShopEnabled) {
        this.previewShopEnabled = previewShopEnabled;
        SharedPrefs.getInstance().putBoolean(PREVIEW_SHOP_ENABLED_KEY, previewShopEnabled);
    }

    /**
     * The live server always reports false, whatever flag is stored.
     */
    public boolean isPreviewShopEnabled() {
        if (NetworkManager.getInstance().getServer().equals(DEFAULT_SERVER)) {
            return false;
        }
        return previewShopEnabled;
    }

    public HunterService getHunterService() {
        return hunterService;
    }

    public String getPlatform() {
        return platform;
    }

    public String getWebUrl() {
        // In preview mode, the first "shop-" followed by two to four lowercase letters becomes
        // "preview"; for example, a host part "shop-de" turns into "preview".
        return isPreviewShopEnabled() ? webUrl.replaceFirst("shop-[a-z]{2,4}", "preview") : webUrl;
    }

    public String getIntroWebUrl() {
        // Adds "#appguide" for the platform Android_Tablet, compared case-insensitively, and
        // "m/#appguide" for any other platform, after the same preview substitution as getWebUrl.
        return isPreviewShopEnabled() ? webUrl.replaceFirst("shop-[a-z]{2,4}", "preview").concat(platform.equalsIgnoreCase("Android_Tablet") ? "#appguide" : "m/#appguide") : webUrl.concat(platform.equalsIgnoreCase("Android_Tablet") ? "#appguide" : "m/#appguide");
    }

    public String getMivevelMobilUrl() {
        return MIVEVEL_MOBIL_URL;
    }

    public String getRegisterPrivatCardUrl() {
        // Built from getWebUrl, so the preview substitution applies here as well.
        return getInstance().getWebUrl() + "preferredprivatecard";
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void login(@NonNull final Callback<AppLoginResult> callback, @NonNull final String user, @NonNull final String password) {
        final Call<AppLoginResult> loginRequest = hunterService.login(user, password);
        loginRequest.enqueue(callback);
    }

    public void validateAppToken(@NonNull final Callback<AppLoginResult> callback, @NonNull final String appToken) {
        // The same token fills both the path segment and the header.
        final Call<AppLoginResult> validateAppTokenRequest = hunterService.validateAppToken(platform, appToken, appToken);
        validateAppTokenRequest.enqueue(callback);
    }

    public void getCoupons(@NonNull final Callback<List<Coupon>> callback, @NonNull final String appToken) {
        final Call<List<Coupon>> couponsRequest = hunterService.getCoupons(platform, appToken);
        couponsRequest.enqueue(callback);
    }

    public void getNewsList(@NonNull final Callback<List<NewsItem>> callback, @NonNull final String appToken) {
        // The start is six months before now, formatted with Latin digits whatever the device locale.
        final SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy-HH-mm", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day to the shorter month, so 31 August at 14:05 becomes 28 February
        // at 14:05 in a non-leap year.
        calendar.add(Calendar.MONTH, -6);
        final String startDate = formater.format(calendar.getTime());
        final Call<List<NewsItem>> newsRequest = hunterService.getNewsList(platform, appToken, startDate);
        newsRequest.enqueue(callback);
    }

    public void getPrivatCard(@NonNull final Callback<PrivatCard> callback, @NonNull final String appToken) {
        final Call<PrivatCard> privatCardRequest = hunterService.getPrivatCard(platform, appToken);
        privatCardRequest.enqueue(callback);
    }

    public void subscribePushNotifications(@NonNull Callback<Void> callback, String appToken, @NonNull String pushToken) {
        // The log shows the web URL; the request itself goes to apiUrl.
        Log.i(TAG, "subscribe PushNotifications: " + webUrl);
        Call<Void> subscribeRequest = hunterService.subscribePushNotifications(platform, appToken, pushToken);
        subscribeRequest.enqueue(callback);
    }

    public void unsubscribePushNotifications(@NonNull Callback<Void> callback, String appToken, @NonNull String pushToken) {
        Log.i(TAG, "unsubscribe PushNotifications: " + webUrl);
        final Call<Void> unsubscribeRequest = hunterService.unsubscribePushNotifications(platform, appToken, pushToken);
        unsubscribeRequest.enqueue(callback);
    }

    public void getProductAvailability(@NonNull final Callback<ProductAvailabilityResult> callback, @NonNull final String productId, @NonNull final String appToken) {
        final Call<ProductAvailabilityResult> productAvailabilityRequest = hunterService.getProductAvailability(platform, productId, appToken);
        productAvailabilityRequest.enqueue(callback);
    }

    public void getUrlLists(@NonNull final Callback<MivevelUrls> callback, @NonNull final String deviceType) {
        final Call<MivevelUrls> mivevelUrlsRequest = hunterService.getUrlLists(platform, deviceType);
        mivevelUrlsRequest.enqueue(callback);
    }

    /**
     * With priority 3, EventBus calls this before lower-priority subscribers of the same event in
     * the same thread mode, so they see the new URLs.
     */
    @Subscribe(priority = 3)
    public void onMandatorSelected(@NonNull MandatorSelectedEvent event) {
        Log.i("TEST", "Mandator selected networkManager");
        // Keeps the current server and switches only the mandator.
        initUrl(getServer(), event.getMandator());
    }

    @Subscribe(priority = 3)
    public void onServerSelected(@NonNull ServerSelectedEvent event) {
        Log.i("TEST", "Server selected networkManager");
        // Persists the new name first, then rebuilds the URLs with it for the session's current
        // mandator.
        setServer(event.getServer());
        initUrl(event.getServer(), SessionManager.getInstance().getMandator());
    }
}
