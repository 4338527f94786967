/*
 * Holds a list of User objects in the field results.
 */
package com.sydato.android.rest.response;

import com.sydato.android.rest.model.User;

import java.util.List;

public class GetAttendeesResponse {
    public List<User> results;
}
