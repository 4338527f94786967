/*
 * A frame with a half-transparent black background and a centred, indeterminate spinner. It starts
 * hidden, and show and hide switch its visibility.
 */
package com.sydato.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A translucent cover with a spinner, shown over a screen while it waits.
 */
public class ComponentProgressIndeterminateOverlay extends FrameLayout {
    public ComponentProgressIndeterminateOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 128 out of 255 is about 50% opacity.
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        // Being clickable, the overlay takes the touches, so views beneath it get none while it is
        // shown.
        setClickable(true);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
