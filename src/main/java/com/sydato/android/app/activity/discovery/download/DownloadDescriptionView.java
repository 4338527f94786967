/*
 * update() shows the given text and hides the view whenever that text is null or empty.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The guide's description from the server; hidden while there is none.
 */
public class DownloadDescriptionView extends AppCompatTextView {
    public DownloadDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(String description) {
        setText(description);
        // TextUtils.isEmpty covers both null and "", and GONE frees the space the view would take
        // in the layout.
        setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }
}
