package de.mivevel.core.data.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A digital coupon from marketing/digitalCoupon. Dates are read by Gson's default date handling,
 * e.g. ISO 8601 "2030-12-31T23:59:59Z".
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = -1451378742600445717L;

    /**
     * Loaders observe this Uri to reload the coupons.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://de.mivevel.core.coupons");

    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Footnote of the coupon. CouponManager puts "* " in front of it.
     */
    @SerializedName("starText")
    private String starText;
    /**
     * End of validity. Null means the coupon does not expire.
     */
    @SerializedName("validTo")
    private Date endDate;
    /**
     * False when the key is absent.
     */
    @SerializedName("used")
    private boolean used;
    /**
     * Address of the image of the coupon code, shown on the back of the card.
     */
    @SerializedName("codeImageUrl")
    private String imageUrl;
    @SerializedName("rebateUrl")
    private Link rebateUrl;

    /**
     * Not sent by the server: CouponManager sets it for coupons it has not seen before, and the
     * first flip of the card clears it. It is kept in the saved list.
     */
    private boolean isNew;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStarText() {
        return starText;
    }

    public void setStarText(String starText) {
        this.starText = starText;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean getUsed() {
        return used;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The address the redeem button opens. Null when the coupon has no rebate link.
     */
    public String getRebateUrlHref() {
        return rebateUrl == null ? null : rebateUrl.href;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * A link object of the form {"href": "..."}.
     */
    private static class Link implements Serializable {

        private static final long serialVersionUID = -6664299361479280191L;

        @SerializedName("href")
        private String href;
    }
}
