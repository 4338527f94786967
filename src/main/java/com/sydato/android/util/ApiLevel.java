/*
 * Tells whether the running Android version is at or above a level.
 */
package com.sydato.android.util;

import android.os.Build;

public class ApiLevel {
    public static boolean aboveEq(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
