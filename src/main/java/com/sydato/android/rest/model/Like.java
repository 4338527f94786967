/*
 * Wraps one nullable liked flag, so absent and false stay distinct.
 */
package com.sydato.android.rest.model;

public class Like {
    private Boolean liked;

    public Like(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getLiked() {
        return liked;
    }
}
