/*
 * Request body that asks for an invite to be resent, with the guide id written as guide_id, plus
 * the email.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class ResendInviteBody {
    @SerializedName("guide_id")
    private final int guideId;
    private final String email;

    public ResendInviteBody(int guideId, String email) {
        this.guideId = guideId;
        this.email = email;
    }
}
