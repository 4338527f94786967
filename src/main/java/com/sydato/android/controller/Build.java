/*
 * Each query reads a boolean resource, so its answer is fixed by the build's resources. isNormal
 * is true only when neither the standalone flag nor the enterprise flag is set.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.R;

/**
 * The flavour of this build, read from boolean resources.
 */
public class Build {
    public static boolean isStandalone(Context context) {
        return context.getResources().getBoolean(R.bool.is_standalone);
    }

    public static boolean isEnterprise(Context context) {
        return context.getResources().getBoolean(R.bool.is_enterprise);
    }

    public static boolean isNormal(Context context) {
        return !isStandalone(context) && !isEnterprise(context);
    }

    public static boolean isLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.is_login_enabled);
    }
}
