/*
 * An AppCompatEditText that adds nothing beyond the two-argument constructor that layout inflation
 * uses.
 */
package com.sydato.android.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's standard text field.
 */
public class ComponentEditText extends AppCompatEditText {
    public ComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
