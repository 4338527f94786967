/*
 * Shows the uppercased first letter of GlobalsUtil.CURRENT_USER's first name.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.rest.model.User;
import com.sydato.android.util.GlobalsUtil;

/**
 * The signed-in user's initial; empty when nobody is signed in.
 */
public class CurrentUserView extends TextView {
    public CurrentUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The user is read only on attach, so a sign-in while the view is attached shows after the
        // next attach.
        User user = GlobalsUtil.CURRENT_USER;
        String name = user == null ? null : user.getFirstName();
        // A first name starting with "j" gives "J". The upper-casing uses the default locale.
        setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
    }
}
