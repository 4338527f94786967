package com.sydato.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines and expands to the whole text (and back) on tap.
 */
public class ComponentExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;

    public ComponentExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 3 lines and no limit. Any limit other than 3 counts as expanded,
                // so a tap collapses it.
                setMaxLines(getMaxLines() == COLLAPSED_LINES ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }
}
