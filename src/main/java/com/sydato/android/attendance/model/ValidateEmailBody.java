/*
 * Request body that carries only an email address, serialised under the key email.
 */
package com.sydato.android.attendance.model;

public class ValidateEmailBody {
    private final String email;

    public ValidateEmailBody(String email) {
        this.email = email;
    }
}
