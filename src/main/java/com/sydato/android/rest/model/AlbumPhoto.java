/*
 * Holds one album photo as read from JSON. The SerializedName annotations map the snake_case keys,
 * and the two setters let the like state change locally after a like or an unlike.
 */
package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumPhoto {
    private int id;
    private int album;
    private User user;
    @SerializedName("comment_count")
    private int commentCount;
    private String url;
    private String caption;
    private List<String> tags;
    @SerializedName("is_liked")
    private boolean isLiked;
    @SerializedName("like_count")
    private int likeCount;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * Null counts as not liked, so a missing value never unboxes to a NullPointerException.
     */
    public void setIsLiked(Boolean liked) {
        this.isLiked = liked != null && liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Sets the count directly; the value is not checked against isLiked.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getAlbum() {
        return album;
    }

    /** The author. */
    public User getUser() {
        return user;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
