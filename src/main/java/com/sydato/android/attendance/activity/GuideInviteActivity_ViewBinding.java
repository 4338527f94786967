/*
 * Binds guideInviteView from the layout to GuideInviteActivity.view as a GuideInviteView; unbind
 * clears it and the target, and throws if called a second time.
 */
package com.sydato.android.attendance.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydato.android.R;
import com.sydato.android.attendance.ui.GuideInviteView;

public class GuideInviteActivity_ViewBinding<T extends GuideInviteActivity> implements Unbinder {

    protected T target;

    public GuideInviteActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.view = Utils.findRequiredViewAsType(view, R.id.guideInviteView, "field 'view'", GuideInviteView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.view = null;

        this.target = null;
    }
}
