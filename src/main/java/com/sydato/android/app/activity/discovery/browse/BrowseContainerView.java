package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * Holds the browse content and shows one of it, a loading spinner or a message. The listener hears
 * when loading ends, with content or with a message.
 */
public class BrowseContainerView extends FrameLayout {
    public interface BrowseListener {
        void onFinishedLoading();
    }

    private View content;
    private ProgressBar loading;
    private TextView message;
    private BrowseListener browseListener;

    public BrowseContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the only child from the layout, because every later child is hidden
        // whenever another view is shown.
        content = getChildAt(0);
        loading = new ProgressBar(getContext());
        // The spinner sits at the top, centered across the width.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
        message.setPadding(padding, padding, padding, padding);
        addView(message);
        // The content is visible first, and nothing has loaded at this point.
        show(content);
    }

    public void setBrowseListener(BrowseListener browseListener) {
        this.browseListener = browseListener;
    }

    /**
     * Showing the spinner does not tell the listener anything; it hears only when loading ends.
     */
    public void showLoading() {
        show(loading);
    }

    public void showContent() {
        show(content);
        finishedLoading();
    }

    public void showMessage(String text) {
        message.setText(text);
        show(message);
        finishedLoading();
    }

    /**
     * Keeps room below the content, so its last row can scroll clear of the banners that overlay
     * the bottom of the screen.
     */
    public void addPlaceholderPadding() {
        // This replaces all padding: the left, top and right are set to 0.
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.placeholder_padding));
    }

    private void show(View shown) {
        // Exactly one child is visible at a time; every other child is GONE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    private void finishedLoading() {
        if (browseListener != null) {
            browseListener.onFinishedLoading();
        }
    }
}
