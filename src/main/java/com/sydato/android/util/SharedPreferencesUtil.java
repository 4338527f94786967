/*
 * Reads and writes single values in named private SharedPreferences files; an int read defaults to
 * 0 when the key is missing.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public enum PREF_TYPE {
        INT,
        LONG,
        BOOLEAN,
        STRING
    }

    public static int getIntPreference(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setPreference(Context context, String prefsName, String key, Object value, PREF_TYPE type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        switch (type) {
            // The value must match the type, since a wrong boxed type throws ClassCastException;
            // STRING, through the default branch, writes any value's text, so null is stored as
            // "null".
            case INT: editor.putInt(key, (Integer) value); break;
            case LONG: editor.putLong(key, (Long) value); break;
            case BOOLEAN: editor.putBoolean(key, (Boolean) value); break;
            default: editor.putString(key, String.valueOf(value)); break;
        }
        editor.apply();
    }
}
