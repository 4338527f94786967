/*
 * Binds the activity's root view, back image, action button, password field and loading overlay,
 * and wires the back and action views to onBack and onCreateAccount. The two clickable views are
 * kept in their own fields so unbind can detach their listeners after clearing the activity's
 * fields. A second unbind throws, since target is already null.
 */
package com.sydato.android.attendance.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydato.android.R;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.component.ComponentProgressIndeterminateOverlay;

public class InviteChangePasswordActivity_ViewBinding<T extends InviteChangePasswordActivity> implements Unbinder {

    protected T target;

    private View backButtonView;
    private View actionButtonView;

    public InviteChangePasswordActivity_ViewBinding(final T target, View view) {
        this.target = target;

        target.view = Utils.findRequiredView(view, R.id.activity_invite_change_password, "field 'view'");

        // One lookup serves as both the field and the click source; castView then checks the
        // view's type.
        View viewBack = Utils.findRequiredView(view, R.id.back, "field 'back' and method 'onBack'");
        target.back = Utils.castView(viewBack, R.id.back, "field 'back'", ImageView.class);
        backButtonView = viewBack;
        // ButterKnife's debouncing listener ignores clicks that arrive before its re-enable post
        // has run, so rapid repeated taps call the method once.
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBack();
            }
        });

        View viewAction = Utils.findRequiredView(view, R.id.action, "field 'action' and method 'onCreateAccount'");
        target.action = Utils.castView(viewAction, R.id.action, "field 'action'", ComponentButton.class);
        actionButtonView = viewAction;
        viewAction.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCreateAccount();
            }
        });

        target.newPassword = Utils.findRequiredViewAsType(view, R.id.newPassword, "field 'newPassword'", EditText.class);
        target.loadingOverlay = Utils.findRequiredViewAsType(view, R.id.loadingOverlay, "field 'loadingOverlay'", ComponentProgressIndeterminateOverlay.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.view = null;
        target.back = null;
        target.action = null;
        target.newPassword = null;
        target.loadingOverlay = null;

        // Clearing the listener stops a later click from calling into an activity whose fields are
        // now null.
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        actionButtonView.setOnClickListener(null);
        actionButtonView = null;

        this.target = null;
    }
}
