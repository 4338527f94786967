/*
 * update() shows the given address and hides the view whenever the address is null or empty.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The venue's address; hidden while there is none.
 */
public class DownloadLocationView extends AppCompatTextView {
    public DownloadLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(String location) {
        setText(location);
        // A null or empty location gives GONE, so the view takes no space in the layout.
        setVisibility(TextUtils.isEmpty(location) ? GONE : VISIBLE);
    }
}
