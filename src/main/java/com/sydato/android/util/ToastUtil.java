/*
 * Shows a long toast of a string resource, pinned to the bottom center of the screen.
 */
package com.sydato.android.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void showToastBottom(Context context, int stringRes) {
        Toast toast = Toast.makeText(context, stringRes, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
