/*
 * Builds a logout confirmation AlertDialog whose button handlers are supplied by the caller, and
 * show() displays it. The message is chosen once, in the constructor. Later changes to the build
 * type or the open guide therefore do not change the text.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.controller.Build;
import com.sydato.android.util.GlobalsUtil;

public class LogoutWarningDialogBuilder {

    private AlertDialog dialog;

    public LogoutWarningDialogBuilder(final Context context,
                                      DialogInterface.OnClickListener positiveClickListener,
                                      DialogInterface.OnClickListener negativeClickListener) {

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.INVITE_ONLY_GUIDE_LOGOUT_WARNING_DIALOG_TITLE)
                .setMessage(getMessage(context))
                .setPositiveButton(R.string.LOG_OUT, positiveClickListener)
                .setNegativeButton(R.string.CANCEL, negativeClickListener)
                .create();
    }

    public void show() {
        dialog.show();
    }

    private int getMessage(Context context) {
        // Standalone builds always get the app message. Otherwise the message depends on whether a
        // guide is currently held in GlobalsUtil.GUIDE.
        return Build.isStandalone(context) ? R.string.INVITE_ONLY_APP_LOGOUT_WARNING_DIALOG_MESSAGE :
                GlobalsUtil.GUIDE != null ? R.string.INVITE_ONLY_GUIDE_LOGOUT_WARNING_DIALOG_MESSAGE :
                        R.string.INVITE_ONLY_GUIDE_LOGOUT_WARNING_DIALOG_MESSAGE_OUTSIDE_GUIDES;
    }

}
