/*
 * Holds one User in the public field user.
 */
package com.sydato.android.rest.response;

import com.sydato.android.rest.model.User;

public class GetUserProfileResponse {
    public User user;
}
