package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class RegisterUserBody {
    @SerializedName("guide_id")
    private int guideId;
    @SerializedName("product_identifier")
    private String productIdentifier;
}
