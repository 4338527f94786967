/*
 * Builds and shows an alert titled with the guide's name. The positive button removes the guide
 * through the shared GuideSet, and the negative button only dismisses the alert. show returns the
 * dialog, so a caller can keep it and dismiss it.
 */
package com.sydato.android.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sydato.android.R;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Asks whether to delete a downloaded guide from the device, and deletes it when confirmed.
 */
public class DeleteGuideDialog {
    private final Guide guide;
    private final Context context;

    public DeleteGuideDialog(Guide guide, Context context) {
        this.guide = guide;
        this.context = context;
    }

    public AlertDialog show() {
        return new AlertDialog.Builder(context)
                .setTitle(guide.getName())
                .setMessage(R.string.DELETE_GUIDE_MESSAGE)
                .setPositiveButton(R.string.DELETE_GUIDE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion happens only here, on confirmation, and it acts on the guide
                        // captured when the dialog was constructed.
                        GuideSet.get().delete(guide);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
