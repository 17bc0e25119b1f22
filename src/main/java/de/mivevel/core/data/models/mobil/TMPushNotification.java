/*
 * Serializable model of a push payload with a notification block (headline, subline, sound) and an
 * action block (navigate, contentId). Its getters flatten both blocks so callers see only plain
 * strings.
 */
package de.mivevel.core.data.models.mobil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TMPushNotification implements Serializable {

    private static final long serialVersionUID = 6610366877562417111L;

    @SerializedName("notification")
    private Notification notification;

    @SerializedName("action")
    private Action action;

    private static class Notification implements Serializable {

        @SerializedName("headline")
        private String headline;

        @SerializedName("subline")
        private String subline;

        @SerializedName("sound")
        private String sound;
    }

    private static class Action implements Serializable {

        @SerializedName("navigate")
        private String navigate;

        @SerializedName("contentId")
        private String contentId;
    }

    /**
     * This returns an empty string only when the whole notification block is missing. A present
     * block that lacks the headline key yields null, and the same holds for the other getters of
     * both blocks.
     */
    public final String getHeadline() {
        return notification == null ? "" : notification.headline;
    }

    public final String getSubline() {
        return notification == null ? "" : notification.subline;
    }

    public final String getSound() {
        return notification == null ? "" : notification.sound;
    }

    public final String getNavigate() {
        return action == null ? "" : action.navigate;
    }

    public final String getContentId() {
        return action == null ? "" : action.contentId;
    }
}
