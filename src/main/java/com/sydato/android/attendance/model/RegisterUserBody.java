/*
 * Request body that registers the user for a guide. The id and the product identifier are copied
 * from the Guide at construction, so guide must not be null.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.Guide;

public class RegisterUserBody {
    @SerializedName("guide_id")
    private final int guideId;
    @SerializedName("product_identifier")
    private final String productIdentifier;

    public RegisterUserBody(Guide guide) {
        this.guideId = guide.getGuideId();
        this.productIdentifier = guide.getProductIdentifier();
    }
}
