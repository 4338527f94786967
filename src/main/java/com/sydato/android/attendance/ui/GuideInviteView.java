/*
 * Specialises InviteView for a single guide. It reports itself as a guide and supplies the
 * guide-specific message resources for the signed-out, wrong-account and
 * signed-out-with-new-account cases. The title comes from the inherited details field.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;

/**
 * Invite screen of one invite-only guide: the title is the guide's name.
 */
public class GuideInviteView extends InviteView {
    public GuideInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isGuide() {
        return true;
    }

    @Override
    protected String getTitle() {
        // details may not be loaded yet, and the title stays empty until it is.
        return details == null ? "" : details.getName();
    }

    @Override
    protected int getLoggedOutMessageRes() {
        return R.string.GUIDE_INVITE_LOGGED_OUT_MESSAGE;
    }

    @Override
    protected int getWrongAccountMessageRes() {
        return R.string.GUIDE_INVITE_WRONG_ACCOUNT_MESSAGE;
    }

    @Override
    protected int getLoggedOutNewAccountMessageRes() {
        return R.string.GUIDE_INVITE_LOGGED_OUT_NEW_ACCOUNT_MESSAGE;
    }
}
