package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView of fixed size that skips the layout pass a new image would ask for.
 */
public class ImageViewFastBitmap extends ImageView {
    private boolean settingImage;

    public ImageViewFastBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only layout requests made inside setImageDrawable are dropped. The view must keep a
        // fixed size for the skipped layout pass to do no harm.
        settingImage = true;
        super.setImageDrawable(drawable);
        settingImage = false;
    }

    @Override
    public void requestLayout() {
        if (!settingImage) {
            super.requestLayout();
        }
    }
}
