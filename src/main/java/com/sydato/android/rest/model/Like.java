package com.sydato.android.rest.model;

public class Like {
    private Boolean liked;

    public Boolean getLiked() {
        return liked;
    }
}
