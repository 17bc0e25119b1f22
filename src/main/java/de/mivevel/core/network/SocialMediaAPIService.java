package de.mivevel.core.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit interface of the social media feed server. Each channel is one file directly below
 * the base URL. The file name is the request's last path segment, which SocialMediaManager uses
 * as the channel key, so it must equal the type string SocialMediaLoader asks for.
 */
public interface SocialMediaAPIService {

    @GET("{type}")
    Call<ResponseBody> getSocialMediaItems(@Path("type") String type);
}
