/*
 * Shows a photo's comment count as a pluralised label.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.rest.model.AlbumPhoto;

/**
 * The number of comments on the photo.
 */
public class GalleryCommentView extends TextView {
    public GalleryCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AlbumPhoto photo) {
        int count = photo.getCommentCount();
        // The count both picks the plural form and fills its number, so 1 gives the singular text
        // and 3 the plural.
        setText(getResources().getQuantityString(R.plurals.photo_comments, count, count));
    }
}
