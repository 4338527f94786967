package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager that only allows scrolling when the total width of its pages exceeds the view.
 * 
 * Keeps its own reference to the adapter to sum the page widths.
 */
public class GuidePager extends ViewPager {
    /**
     * Own copy of the adapter, needed to sum page widths in calculateWidth.
     */
    private PagerAdapter adapter;

    public GuidePager(Context context) {
        super(context);
    }
    
    public GuidePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        
        this.adapter = adapter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return shouldAllowScroll() && super.onTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldAllowScroll() && super.onInterceptTouchEvent(ev);
    }
    
    private boolean shouldAllowScroll() {
        // Page widths are fractions of the pager width, so a sum over 1 means the pages overflow
        // the view; at 1 or below touches are ignored.
        return calculateWidth() > 1.f;
    }

    private float calculateWidth() {
        float width = 0.f;
        if (adapter != null) {
            // Sums every page's width fraction; with no adapter the sum is 0 and scrolling is off.
            for (int pos = 0; pos < adapter.getCount(); ++pos) {
                width += adapter.getPageWidth(pos);
            }
        }
        return width;
    }
}
