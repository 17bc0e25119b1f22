package de.mivevel.core.network;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.google.gson.JsonObject;

import de.mivevel.core.SharedPrefs;
import de.mivevel.core.data.models.mobil.TMPushNotificationContent;
import de.mivevel.core.data.models.mobil.TMPushNotificationRequestResult;
import de.mivevel.core.events.MivevelMobilLoginEvent;
import de.mivevel.core.events.MivevelMobilLogoutEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This is the network communication layer to the Mivevel Mobilfunk Kundenportal and MobilePush
 *
 */
public class MivevelMobilNetworkManager
{
    private static final String SECURE_TOKEN_KEY = "tmSecureToken";
    private static final String SIM_CARD_ID_KEY = "simCardId";
    private static final String EMPTY_STRING = "";

    private static MivevelMobilNetworkManager instance;

    private final MivevelMobilAPIService mivevelMobilAPIService;
    private String secureToken;
    private String simCardId;

    public static final String MIVEVEL_MOBIL_URL = "https://m.mobile-portal.example/";

    public static MivevelMobilNetworkManager createInstance() {
        synchronized ( MivevelMobilNetworkManager.class ) {
            if ( instance == null ) {
                instance = new MivevelMobilNetworkManager();
            }
            return instance;
        }
    }

    public static MivevelMobilNetworkManager getInstance() {
        synchronized ( MivevelMobilNetworkManager.class ) {
            if ( instance == null ) {
                instance = new MivevelMobilNetworkManager();
            }
            return instance;
        }
    }

    private MivevelMobilNetworkManager() {

        final String userAgent = System.getProperty("http.agent");

        final OkHttpClient okHttp = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(userAgent))
                .build();

        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("mivevel.mobil.url", "https://203.0.113.10/ecareapi/rest/ecareservice/app/"))
                .addConverterFactory(GsonConverterFactory.create());
        final Retrofit retrofit = builder.client(okHttp).build();

        mivevelMobilAPIService = retrofit.create(MivevelMobilAPIService.class);

        secureToken = SharedPrefs.getInstance().getString(SECURE_TOKEN_KEY, EMPTY_STRING);
        simCardId = SharedPrefs.getInstance().getString(SIM_CARD_ID_KEY, EMPTY_STRING);

        EventBus.getDefault().register(this);
    }

    public void setSecureToken(String secureToken) {
        this.secureToken = secureToken;
        SharedPrefs.getInstance().putString(SECURE_TOKEN_KEY, secureToken);
    }

    public String getSecureToken() {
        return secureToken;
    }

    public void setSimCardId(String simCardId) {
        this.simCardId = simCardId;
        SharedPrefs.getInstance().putString(SIM_CARD_ID_KEY, simCardId);
    }

    public String getSimCardId() {
        return simCardId;
    }

    /**
     * Logs the customer in with the given credentials.
     *
     * @param callback called upon successful or unsuccessful return
     * @param login    login of the customer
     * @param password password of the customer
     */
    public void loginCustomer( @NonNull final Callback<JsonObject> callback,
                               final String login,
                               final String password ) {

        Map<String, String> args = new HashMap<>();
        args.put("simCardID", simCardId);
        args.put("login", login);
        args.put("password", password);
        args.put("clientID", "android");
        final Call<JsonObject> loginCustomerRequest = mivevelMobilAPIService.loginCustomer(args);
        loginCustomerRequest.enqueue(callback);
    }

    /**
     * @param callback called upon successful or unsuccessful return
     */
    public void logoutCustomer( @NonNull final Callback<JsonObject> callback ) {
        final Call<JsonObject> logoutCustomerRequest =
                mivevelMobilAPIService.logoutCustomer(simCardId, secureToken);
        logoutCustomerRequest.enqueue(callback);
    }

    /**
     * Registers the push token of the app.
     *
     * @param callback     called upon successful or unsuccessful return
     * @param pushToken    push token
     */
    public void setPushNotificationToken( @NonNull final Callback<JsonObject> callback,
                                          final String pushToken ) {
        final Call<JsonObject> setPushNotificationTokenRequest =
                mivevelMobilAPIService.setPushNotificationToken(simCardId, secureToken, pushToken);
        setPushNotificationTokenRequest.enqueue(callback);
    }

    /**
     * Allows permission change from "send no push notifications" to "send push notifications" or vice versa
     *
     * @param callback     called upon successful or unsuccessful return
     * @param pushAllowed  whether pushes should be send by the server or not
     */
    public void changeCustomerDataPushPermission( @NonNull final Callback<JsonObject> callback,
                                                  final boolean pushAllowed ) {
        final Call<JsonObject> changeCustomerDataPushPermissionRequest =
                mivevelMobilAPIService.changeCustomerDataPushPermission(
                        simCardId, secureToken, pushAllowed);
        changeCustomerDataPushPermissionRequest.enqueue(callback);
    }

    /**
     * Push Notification content is fetched by this call.
     *
     * @param callback              called upon successful or unsuccessful return
     * @param notificationContentID contentId from push message
     */
    public void getPushNotificationContent( @NonNull final Callback<TMPushNotificationContent> callback,
                                            final String notificationContentID) {
        final Call<TMPushNotificationContent> pushNotificationContentRequest =
                mivevelMobilAPIService.getPushNotificationContent(
                        simCardId, secureToken, notificationContentID);
        pushNotificationContentRequest.enqueue(callback);
    }

    /**
     * Form result can be submitted by this call
     *
     * @param callback                  called upon successful or unsuccessful return
     * @param submitRequestDestination destination URL for the form
     * @param pushNotificationContentID id of the push notification content
     * @param requestParameters list containing key value pairs from the form
     */
    public void submit(
            @NonNull final Callback<TMPushNotificationRequestResult> callback,
            final String submitRequestDestination,
            final String pushNotificationContentID,
            final List<Pair> requestParameters) {
        final StringBuilder submitRequestUrl = new StringBuilder(submitRequestDestination)
                .append( "&simCardID=" ).append(simCardId)
                .append( "&secToken=" ).append(secureToken)
                .append( "&notificationContentID=" ).append(pushNotificationContentID);

        for ( Pair parameter : requestParameters ) {
            submitRequestUrl.append( "&" + parameter.first + "=").append( Uri.encode( (String) parameter.second ) );
        }

        final Call<TMPushNotificationRequestResult> submitRequest =
                mivevelMobilAPIService.submit(submitRequestUrl.toString());
        submitRequest.enqueue(callback);
    }

    @Subscribe(priority = 10)
    public void onMivevelMobilLogin(MivevelMobilLoginEvent event) {
        if ( event != null ) {
            setSimCardId( event.getSimId() );
            setSecureToken( event.getSecureToken() );
        }
    }

    @Subscribe
    public void onMivevelMobilLogout(MivevelMobilLogoutEvent event) {
        setSimCardId( null );
        setSecureToken( null );
    }
}
