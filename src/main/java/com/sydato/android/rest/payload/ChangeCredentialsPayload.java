/*
 * Carries an email string and a password string as public fields.
 */
package com.sydato.android.rest.payload;

public class ChangeCredentialsPayload {
    public String email;
    public String password;
}
