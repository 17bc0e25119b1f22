/*
 * Fetches social media items per channel and caches the parsed lists in memory only, keyed by
 * channel name. loadSocialMediaItems asks the network manager, whose callback lands in onResponse;
 * that recovers the channel from the request URL, parses the JSON body, stores the list and
 * notifies observers. getSocialMediaItems then serves the cached list for a channel.
 */
package de.mivevel.core.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.network.SocialMediaNetworkManager;
import de.mivevel.core.utils.SocialMediaJSONReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SocialMediaManager implements Callback<ResponseBody> {

    /** Reference to this class which implements the singleton pattern. */
    private static SocialMediaManager instance;
    /** Used for logging. */
    private static final String TAG = SocialMediaManager.class.getSimpleName();
    /** The context used for change notifications. */
    private final Context context;
    /** Stores the lists of SocialMediaItems read by a specific channel */
    private HashMap<String, List<SocialMediaItem>> hashMapSocialMediaItems = new HashMap<>();


    private SocialMediaManager(Context context) {
        this.context = context;
    }

    public static SocialMediaManager createInstance(@NonNull Context context) {
        synchronized (SocialMediaManager.class) {
            if (instance == null) {
                instance = new SocialMediaManager(context);
            }

            return instance;
        }
    }

    public static SocialMediaManager getInstance() {
        synchronized (SocialMediaManager.class) {
            return instance;
        }
    }

    /**
     * The key must match the last path segment of the request URL; an unknown key gets a fresh
     * empty list that is not stored.
     */
    public List<SocialMediaItem> getSocialMediaItems(String type) {
        return hashMapSocialMediaItems.containsKey(type) ? hashMapSocialMediaItems.get(type)
                : new ArrayList<SocialMediaItem>();
    }

    public void loadSocialMediaItems(String channel) {
        SocialMediaNetworkManager.getInstance().getSocialMediaItems(this, channel);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.d(TAG, "socialMedia code: " + response.code());

        // Non-200 responses or empty bodies leave the cached lists as they were.
        if (response.code() == 200 && response.body() != null) {
              /* Channel String (Channel Object could be used instead)
               * is extracted from the URL to avoid the need of a
               * customized Retrofit converter.
               */
            String[] splittedUrl = response.raw().request().url().toString().split("/");
            // For a URL ending "a/b/news" the key is "news"; split drops trailing empty strings,
            // so "a/b/news/" gives "news" too, but a query string stays part of the key.
            String channelString = splittedUrl[splittedUrl.length-1];

            try {
                String responseJson = response.body().string(); // the body can only be read once

                List<SocialMediaItem> socialMediaItemList = SocialMediaJSONReader.getInstance().parse(responseJson);
                // A new response for the same channel replaces its earlier list.
                hashMapSocialMediaItems.put(channelString, socialMediaItemList);

                // One URI is notified for every channel, so observers cannot tell which channel
                // changed.
                context.getContentResolver().notifyChange(SocialMediaItem.CONTENT_URI, null);

            } catch (IOException e) {
                // A body read failure leaves the map unchanged and sends no notification.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e(TAG, "socialMedia failed!", t);
    }
}
