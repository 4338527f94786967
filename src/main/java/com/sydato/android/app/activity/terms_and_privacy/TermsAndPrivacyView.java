/*
 * Builds its row in code: a text that fills the width beside an accept button. The view starts
 * hidden. showTermsAndPrivacyView reveals it only while the accepted flag in its own preferences
 * file is unset. The button sets that flag and hides the view, so later calls do nothing.
 */
package com.sydato.android.app.activity.terms_and_privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * A banner saying that using the app means agreeing to its terms and privacy policy. It is shown
 * until the user accepts it, once for good.
 */
public class TermsAndPrivacyView extends LinearLayout {
    private static final String PREFS = "terms_and_privacy";
    private static final String KEY_ACCEPTED = "accepted";

    public TermsAndPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden at first, so it only appears after showTermsAndPrivacyView has checked the flag.
        setVisibility(GONE);
        TextView text = new TextView(context);
        text.setText(R.string.TERMS_AND_PRIVACY);
        // A width of 0 with weight 1 lets the text take all the space the button leaves.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button accept = new Button(context);
        accept.setText(R.string.TERMS_AND_PRIVACY_ACCEPT);
        accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes to disk asynchronously, but it updates the in-memory value at once,
                // so the next check already reads true.
                prefs().edit().putBoolean(KEY_ACCEPTED, true).apply();
                setVisibility(GONE);
            }
        });
        addView(accept);
    }

    public void showTermsAndPrivacyView() {
        if (!prefs().getBoolean(KEY_ACCEPTED, false)) {
            setVisibility(VISIBLE);
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
