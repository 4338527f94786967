/*
 * Holds a list of Post objects in the field results.
 */
package com.sydato.android.rest.response;

import com.sydato.android.feed.model.card.Post;

import java.util.List;

public class GetFeedResponse {
    public List<Post> results;
}
