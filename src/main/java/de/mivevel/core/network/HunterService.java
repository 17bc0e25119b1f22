/*
 * Declares the shop's REST endpoints as a Retrofit interface, with paths relative to the "api/v1/"
 * base URL that NetworkManager builds for the selected mandator and server. Every endpoint except
 * login takes the platform value as the X-App-Platform header, and every customer, marketing, push
 * and product call also sends the app token as X-App-Token. Each method returns an unexecuted
 * Call, which the caller enqueues.
 */
package de.mivevel.core.network;

import de.mivevel.core.data.models.AppLoginResult;
import de.mivevel.core.data.models.Coupon;
import de.mivevel.core.data.models.NewsItem;
import de.mivevel.core.data.models.PrivatCard;
import de.mivevel.core.data.models.ProductAvailabilityResult;
import de.mivevel.core.data.models.MivevelUrls;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HunterService {

    /**
     * Header names shared by the annotations below; NetworkManager supplies the values on each
     * call.
     */
    String X_APP_PLATFORM_KEY = "X-App-Platform";
    String X_APP_TOKEN_KEY = "X-App-Token";

    /**
     * Form-encoded POST with email and password fields, and the only endpoint that sends neither
     * platform nor token header; its AppLoginResult carries the token used by the other calls.
     */
    @FormUrlEncoded
    @POST("customer/token")
    Call<AppLoginResult> login(@Field("email") String email, @Field("password") String password);

    /**
     * The token is sent twice, as the path segment and as the X-App-Token header; NetworkManager
     * passes the same string to both.
     */
    @GET("customer/token/{appToken}")
    Call<AppLoginResult> validateAppToken(@Header(X_APP_PLATFORM_KEY) String platform, @Path("appToken") String appToken,
                                          @Header(X_APP_TOKEN_KEY) String appTokenHeader);

    @GET("marketing/digitalCoupon")
    Call<List<Coupon>> getCoupons(
            @Header(X_APP_PLATFORM_KEY) String platform, @Header(X_APP_TOKEN_KEY) String appToken);

    /**
     * The date fills the segment between "start/" and "/end/now"; NetworkManager formats it as
     * dd-MM-yyyy-HH-mm.
     */
    @GET("marketing/pushnotification/poll/start/{date}/end/now")
    Call<List<NewsItem>> getNewsList(
            @Header(X_APP_PLATFORM_KEY) String platform, @Header(X_APP_TOKEN_KEY) String appToken, @Path("date") String date);

    @GET("customer/privateCard")
    Call<PrivatCard> getPrivatCard(
            @Header(X_APP_PLATFORM_KEY) String platform, @Header(X_APP_TOKEN_KEY) String appToken);

    /**
     * Subscribe and unsubscribe send the push token as a form field; Call<Void> means any response
     * body is discarded.
     */
    @FormUrlEncoded
    @POST("push/subscribe")
    Call<Void> subscribePushNotifications(@Header(X_APP_PLATFORM_KEY) String platform, @Header(X_APP_TOKEN_KEY) String appToken, @Field("pushNotificationToken") String pushNotificationToken);

    @FormUrlEncoded
    @POST("push/unsubscribe")
    Call<Void> unsubscribePushNotifications(@Header(X_APP_PLATFORM_KEY) String platform, @Header(X_APP_TOKEN_KEY) String appToken, @Field("pushNotificationToken") String pushNotificationToken);

    /**
     * The parameter order here is platform, product id, then token, unlike the other token calls.
     */
    @GET("products/availability/{productId}")
    Call<ProductAvailabilityResult> getProductAvailability(@Header(X_APP_PLATFORM_KEY) String platform, @Path("productId") String productId, @Header(X_APP_TOKEN_KEY) String appToken);


    /**
     * "android" is fixed in the path and only the device type varies; no token header is sent.
     */
    @GET("app/linkpermissions/android/{deviceType}")
    Call<MivevelUrls> getUrlLists(@Header(X_APP_PLATFORM_KEY) String platform, @Path("deviceType") String deviceType);
}
