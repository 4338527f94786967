/*
 * Holds a list of User objects in the field results.
 */
package com.sydato.android.rest.model;

import java.util.List;

public class WhoLiked {
    public List<User> results;
}
