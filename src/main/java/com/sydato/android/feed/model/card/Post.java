/*
 * Holds a post's numeric id and its text as public mutable fields.
 */
package com.sydato.android.feed.model.card;

public class Post {
    public int id;
    public String text;
}
