/*
 * Holds a comment's numeric id and its text as public mutable fields.
 */
package com.sydato.android.feed.model.card;

public class Comment {
    public int id;
    public String text;
}
