package com.sydato.android.util;

import android.os.Bundle;

public class BundleUtil {
    /**
     * The int under key, stored as a number or as its text; a RuntimeException when the bundle
     * has no such value.
     */
    public static int getInt(String key, Bundle bundle) {
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Text that is not an int, or a missing key, throws NumberFormatException; any other type
        // throws ClassCastException.
        return Integer.parseInt((String) value);
    }
}
