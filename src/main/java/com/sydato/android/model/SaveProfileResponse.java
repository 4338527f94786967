/*
 * Holds the User returned for a profile save; it is set once and read through getUser.
 */
package com.sydato.android.model;

import com.sydato.android.rest.model.User;

public class SaveProfileResponse {
    private final User user;

    public SaveProfileResponse(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
