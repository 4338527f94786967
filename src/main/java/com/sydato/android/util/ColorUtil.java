package com.sydato.android.util;

import android.graphics.Color;

public class ColorUtil {
    /**
     * The colour with its alpha multiplied by factor (0 to 1).
     */
    public static int adjustAlpha(int color, float factor) {
        // Example: alpha 255 with factor 0.5 gives 128. The RGB values are kept.
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }
}
