package com.sydato.android.app.activity.registration;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks the form of sign-in credentials before they are sent.
 */
public class CredentialsInteractor {
    public enum FORMAT_ERROR_TYPE {
        INVALID_EMAIL,
        EMPTY_PASSWORD
    }

    /**
     * Null when both are well formed.
     */
    public static FORMAT_ERROR_TYPE check(String email, String password) {
        // A null email counts as invalid, and the email is trimmed before matching, so spaces
        // around it still pass.
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return FORMAT_ERROR_TYPE.INVALID_EMAIL;
        }
        // The password is not trimmed, so a password of spaces only passes.
        return TextUtils.isEmpty(password) ? FORMAT_ERROR_TYPE.EMPTY_PASSWORD : null;
    }
}
