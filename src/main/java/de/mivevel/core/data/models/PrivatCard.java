/*
 * Serializable card data whose fields are mapped by SerializedName to differently named JSON keys:
 * point balances, verification and temporary flags, a status string and a nested block of image
 * resource ids. Access is read-only, and from the nested block only the front image id is exposed.
 */
package de.mivevel.core.data.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrivatCard implements Serializable {

    private static final long serialVersionUID = -2569177568587870881L;

    /**
     * This is the URI that PrivatCardLoader observes for card changes.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://de.mivevel.core.privatCard");

    @SerializedName("importedPaybackPoints")
    private Integer points;
    @SerializedName("privateCardImageInformation")
    private Image cardImage;

    @SerializedName("verifiedPrivateCard")
    private Boolean verifiedCard;
    @SerializedName("temporaryPrivateCard")
    private Boolean temporaryCard;
    @SerializedName("privateCardStatus")
    private String cardStatus;
    @SerializedName("temporaryPaybackPoints")
    private Integer temporaryPoints;

    public Image getCardImage() {
        return cardImage;
    }

    /**
     * Boxed Boolean getters return null when their key was absent, so callers should check before
     * unboxing.
     */
    public Boolean isVerifiedCard() {
        return verifiedCard;
    }

    public Boolean isTemporaryCard() {
        return temporaryCard;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public Integer getTemporaryPoints() {
        return temporaryPoints;
    }

    /**
     * This unboxes points to int, so it needs importedPaybackPoints in the data, while
     * getTemporaryPoints returns an Integer that may be null.
     */
    public int getPoints() {
        return points;
    }

    /**
     * This reads through the nested image block, which has to be present.
     */
    public String getFrontImageId() {
        return getCardImage().getFrontImageId();
    }

    /**
     * A non-static inner class holding the resource ids for the front and back images of both the
     * regular and the temporary card.
     */
    private class Image implements Serializable {

        private static final long serialVersionUID = 5996715735742192306L;

        @SerializedName("privateCardBackgroundImageResourceId")
        private String backImageId;
        @SerializedName("privateCardImageResourceId")
        private String frontImageId;
        @SerializedName("temporaryPrivateCardBackgroundImageResourceId")
        private String temporaryBackImageId;
        @SerializedName("temporaryPrivateCardImageResourceId")
        private String temporaryFrontImageId;

        public String getFrontImageId() {
            return frontImageId;
        }

        public String getBackImageId() {
            return backImageId;
        }

        public String getTemporaryFrontImageId() {
            return temporaryFrontImageId;
        }

        public String getTemporaryBackImageId() {
            return temporaryBackImageId;
        }
    }
}
