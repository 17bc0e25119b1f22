/*
 * Lazily creates one Retrofit-backed SocialMediaAPIService, with its base URL read from the system
 * property "mivevel.social.url" or a built-in fallback. No converter is added, so responses come
 * back as a raw ResponseBody. getSocialMediaItems enqueues the request for the given type and
 * delivers the result asynchronously to the callback.
 */
package de.mivevel.core.network;

import android.support.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class SocialMediaNetworkManager {

    private static SocialMediaNetworkManager instance;

    public static SocialMediaNetworkManager getInstance() {
        synchronized (SocialMediaNetworkManager.class) {
            if (instance == null) {
                instance = new SocialMediaNetworkManager();
            }

            return instance;
        }
    }

    private final SocialMediaAPIService socialMediaService;

    private SocialMediaNetworkManager() {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mivevel.social.url", "https://social-media.shop.example/"))
                .build();

        socialMediaService = retrofit.create(SocialMediaAPIService.class);
    }

    public void getSocialMediaItems(@NonNull final Callback<ResponseBody> callback, String type) {
        final Call<ResponseBody> socialMediaRequest = socialMediaService.getSocialMediaItems(type);
        socialMediaRequest.enqueue(callback);
    }


}
