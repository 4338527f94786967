/*
 * Holds a list of Comment objects in the field results.
 */
package com.sydato.android.rest.response;

import com.sydato.android.feed.model.card.Comment;

import java.util.List;

public class GetCommentsResponse {
    public List<Comment> results;
}
