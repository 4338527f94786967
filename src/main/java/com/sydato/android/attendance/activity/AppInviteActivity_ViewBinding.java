/*
 * Binds the layout's rootView to AppInviteActivity.view as an AppInviteView; unbind clears that
 * field and the stored target.
 */
package com.sydato.android.attendance.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydato.android.R;
import com.sydato.android.attendance.ui.AppInviteView;

public class AppInviteActivity_ViewBinding<T extends AppInviteActivity> implements Unbinder {

    protected T target;

    public AppInviteActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.view = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'view'", AppInviteView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.view = null;

        this.target = null;
    }
}
