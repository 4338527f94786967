/*
 * Shows the full name of the user who posted a photo.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.model.User;

/**
 * The name of the photo's author.
 */
public class GalleryUserProfileView extends TextView {
    public GalleryUserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AlbumPhoto photo) {
        User user = photo.getUser();
        // A photo without a user shows empty text rather than a name.
        setText(user == null ? "" : user.getFirstName() + " " + user.getLastName());
    }
}
