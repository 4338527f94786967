/*
 * Holds the parsed sign-in data in the public field data.
 */
package com.sydato.android.rest.response;

import com.sydato.android.model.UserSignInResponse;

public class LoginResponse {
    public UserSignInResponse.Data data;
}
