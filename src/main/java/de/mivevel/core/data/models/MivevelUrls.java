package de.mivevel.core.data.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The link white- and blacklist from app/linkpermissions. Entries are URLs whose host may hold
 * "*" wildcards and whose path may end in "*".
 */
public class MivevelUrls implements Serializable {

    private static final long serialVersionUID = -6122037145596023896L;

    /**
     * URLManager notifies this Uri when the lists change.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://de.mivevel.core.urls");

    @SerializedName("whitelist")
    private ArrayList<String> whiteList;
    @SerializedName("blacklist")
    private ArrayList<String> blacklist;

    public ArrayList<String> getWhiteList() {
        return whiteList;
    }

    public ArrayList<String> getBlacklist() {
        return blacklist;
    }
}
