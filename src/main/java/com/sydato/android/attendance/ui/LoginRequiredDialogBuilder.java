/*
 * Builds a login-required AlertDialog once, in the constructor, and show() displays it. The Log in
 * button dismisses the dialog and then starts SignUpForkActivity with the given context. Cancel
 * only dismisses.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.app.activity.registration.SignUpForkActivity;

public class LoginRequiredDialogBuilder {

    private AlertDialog dialog;

    public LoginRequiredDialogBuilder(final Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.LOGIN_REQUIRED)
                .setMessage(R.string.LOGIN_REQUIRED_DIALOG_MESSAGE)
                .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog parameter shadows the field; it is the dialog whose button
                        // was pressed.
                        dialog.dismiss();
                        SignUpForkActivity.start(context);
                    }
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

}
