/*
 * A button that also shows its enabled state through opacity: full when enabled, half when
 * disabled.
 */
package com.sydato.android.component;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's standard button; it dims while disabled.
 */
public class ComponentButton extends AppCompatButton {
    public ComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each call overwrites any alpha set elsewhere.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
