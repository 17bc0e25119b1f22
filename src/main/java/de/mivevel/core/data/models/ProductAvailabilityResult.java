package de.mivevel.core.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of products/availability for an available product. An unknown product is answered with
 * 404 and no body.
 */
public class ProductAvailabilityResult {

    /**
     * The product id the product page is built from.
     */
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
