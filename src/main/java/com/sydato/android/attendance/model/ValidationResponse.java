/*
 * Reply to an email validation. passwordChangeNeeded stays false when the JSON lacks the field.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class ValidationResponse {
    @SerializedName("password_change_needed")
    private boolean passwordChangeNeeded;

    public boolean isPasswordChangeNeeded() {
        return passwordChangeNeeded;
    }
}
