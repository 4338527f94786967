package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumPhoto {
    private int id;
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

    public void setIsLiked(Boolean liked) {
        this.isLiked = liked != null && liked;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
