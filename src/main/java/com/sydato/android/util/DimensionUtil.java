/*
 * Converts dp to whole pixels: 10 dp at density 1.5 rounds to 15.
 */
package com.sydato.android.util;

import android.content.Context;

public class DimensionUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
