/*
 * Standalone-app variant of the invite screen. It supplies the app name as its title, the
 * standalone message strings and a false guide flag. Once access is confirmed, it opens the
 * guide's container screen directly, without the base class's download check.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

public class AppInviteView extends InviteView {
    public AppInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isGuide() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public void onUserVerified() {
        // The invite's host activity is finished before the guide opens, so back does not return
        // to it.
        activity.finish();
        ContainerActivity.start(activity, details.getId());
    }

    @Override
    protected int getLoggedOutMessageRes() {
        return R.string.STANDALONE_INVITE_LOGGED_OUT_MESSAGE;
    }

    @Override
    protected int getWrongAccountMessageRes() {
        return R.string.STANDALONE_INVITE_WRONG_ACCOUNT_MESSAGE;
    }

    @Override
    protected int getLoggedOutNewAccountMessageRes() {
        return R.string.STANDALONE_INVITE_LOGGED_OUT_NEW_ACCOUNT_MESSAGE;
    }
}
