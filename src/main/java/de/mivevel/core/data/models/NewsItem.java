package de.mivevel.core.data.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A message of the news center, from marketing/pushnotification/poll. Dates are read by Gson's
 * default date handling, e.g. ISO 8601 "2024-05-12T10:00:00Z".
 */
public class NewsItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 2301228932108930966L;

    /**
     * Loaders observe this Uri to reload the news.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://de.mivevel.core.news");

    @SerializedName("id")
    private Long id;
    @SerializedName("text")
    private String text;
    @SerializedName("timeSent")
    private Date timeSent;

    /**
     * Not sent by the server: set by NewsManager for items it has not seen before, cleared when the
     * news center is left. Kept in the saved list.
     */
    private boolean newMessage;
    /**
     * Not sent by the server: set when the item is swiped away. Kept in the saved list, so the
     * item stays hidden after refreshes.
     */
    private boolean deleted;

    public Long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Date getTimeSent() {
        return timeSent;
    }

    public boolean getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Shallow copy, so flags changed on the copy leave the item in NewsManager's list alone.
     */
    @Override
    public NewsItem clone() {
        try {
            return (NewsItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, the class is Cloneable.
            throw new AssertionError(e);
        }
    }
}
