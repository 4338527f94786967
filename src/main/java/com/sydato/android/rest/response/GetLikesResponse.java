/*
 * Holds a list of Like objects in the field results.
 */
package com.sydato.android.rest.response;

import com.sydato.android.rest.model.Like;

import java.util.List;

public class GetLikesResponse {
    public List<Like> results;
}
