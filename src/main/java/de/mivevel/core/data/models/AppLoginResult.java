package de.mivevel.core.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login and token calls, and the account data the web page hands over after a
 * login there. Only the app token is used.
 */
public class AppLoginResult {

    @SerializedName("appToken")
    private String appToken;

    public String getAppToken() {
        return appToken;
    }
}
