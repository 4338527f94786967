/*
 * Gives an inflater that has no Factory2 one that builds views through the AppCompatDelegate of
 * the activity found under its context. The returned inflater is the same object it was passed,
 * changed in place.
 */
package com.sydato.android.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Lets an inflater made for another context still build the AppCompat widgets of the activity
 * beneath it: an inflater without a factory gets the activity's AppCompat one.
 */
public class LayoutInterceptor {
    public static LayoutInflater apply(LayoutInflater inflater) {
        Context context = inflater.getContext();
        // Unwraps one ContextWrapper layer at a time until it reaches an AppCompatActivity or a
        // context that is not a wrapper, so activity contexts nested in several wrappers are still
        // found.
        while (!(context instanceof AppCompatActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A factory is installed only when none is set, since a LayoutInflater accepts a factory
        // only once; nothing changes when no activity lies under the context.
        if (inflater.getFactory2() == null && context instanceof AppCompatActivity) {
            final AppCompatDelegate delegate = ((AppCompatActivity) context).getDelegate();
            inflater.setFactory2(new LayoutInflater.Factory2() {
                @Override
                public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                    return delegate.createView(parent, name, context, attrs);
                }

                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    // The older callback has no parent, so it forwards to the four-argument form
                    // with a null parent.
                    return onCreateView(null, name, context, attrs);
                }
            });
        }
        return inflater;
    }
}
