package de.mivevel.core.network;

import com.google.gson.JsonObject;

import de.mivevel.core.data.models.mobil.TMPushNotificationContent;
import de.mivevel.core.data.models.mobil.TMPushNotificationRequestResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface of the mobil customer portal. Relative paths resolve against the base URL
 * MivevelMobilNetworkManager sets. The customer is identified by the SIM card id and the secure
 * token returned by the login, under the same names submit appends to its URL.
 */
public interface MivevelMobilAPIService {

    String SIM_CARD_ID_KEY = "simCardID";
    String SECURE_TOKEN_KEY = "secToken";
    String NOTIFICATION_CONTENT_ID_KEY = "notificationContentID";

    /**
     * args holds simCardID, login, password and clientID.
     */
    @FormUrlEncoded
    @POST("loginCustomer")
    Call<JsonObject> loginCustomer(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("logoutCustomer")
    Call<JsonObject> logoutCustomer(@Field(SIM_CARD_ID_KEY) String simCardId, @Field(SECURE_TOKEN_KEY) String secureToken);

    @FormUrlEncoded
    @POST("setPushNotificationToken")
    Call<JsonObject> setPushNotificationToken(@Field(SIM_CARD_ID_KEY) String simCardId, @Field(SECURE_TOKEN_KEY) String secureToken,
                                              @Field("pushNotificationToken") String pushToken);

    @FormUrlEncoded
    @POST("changeCustomerDataPushPermission")
    Call<JsonObject> changeCustomerDataPushPermission(@Field(SIM_CARD_ID_KEY) String simCardId, @Field(SECURE_TOKEN_KEY) String secureToken,
                                                      @Field("pushAllowed") boolean pushAllowed);

    @GET("getPushNotificationContent")
    Call<TMPushNotificationContent> getPushNotificationContent(@Query(SIM_CARD_ID_KEY) String simCardId, @Query(SECURE_TOKEN_KEY) String secureToken,
                                                               @Query(NOTIFICATION_CONTENT_ID_KEY) String notificationContentId);

    /**
     * The whole URL, with the form's parameters already appended, comes from the push content.
     */
    @GET
    Call<TMPushNotificationRequestResult> submit(@Url String submitRequestUrl);
}
