/*
 * Lays out a centred title above a button in a vertical column, both created in code. Callers set
 * the text through setTitle or the returned TextView. They attach their own click handling to the
 * returned button, whose label defaults to the platform OK string.
 */
package com.sydato.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message shown where content is missing, with a button to act on it.
 */
public class ComponentEmptyState extends LinearLayout {
    private final TextView title;
    private final Button button;

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title);
        button = new Button(context);
        button.setText(android.R.string.ok);
        addView(button);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public TextView getTitle() {
        return title;
    }

    public Button getButton() {
        return button;
    }
}
