/*
 * Image view for guide artwork. On Lollipop and later it gets a rounded-rectangle outline. setUrl
 * loads a remote image through Picasso, applies a GuideTransformation and scales the result to the
 * view's size.
 */
package com.sydato.android.attendance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.sydato.android.util.DimensionUtil;
import com.squareup.picasso.Picasso;

public class GuideImageView extends AppCompatImageView {
    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Outline providers exist only from API 21, so older devices get no custom outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @SuppressLint("NewApi")
                public void getOutline(View view, Outline outline) {
                    // The outline is rebuilt from the view's current size, with a 5 dp corner
                    // radius converted to pixels for the screen density.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            DimensionUtil.dpToPx(getContext(), 5.0F));
                }
            });
        }
    }

    public void setUrl(String url) {
        // fit() sizes the decoded image to the view's bounds, and Picasso waits for layout if the
        // view is not measured yet.
        Picasso.with(getContext())
                .load(url)
                .transform(new GuideTransformation(getContext(), 66.0F))
                .fit()
                .into(this);
    }
}
