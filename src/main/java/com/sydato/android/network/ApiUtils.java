/*
 * Gives the values that describe this install to the server. The user agent string is built from
 * the app id, the installed version name, the Android release and the device model. A random UUID
 * is kept in private shared preferences, so it stays the same across launches. Its SHA-1 is
 * returned as lowercase hex, and because the hash depends only on the stored UUID, it lasts as
 * long as that preference does.
 */
package com.sydato.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sydato.android.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Identity of this install for the app headers: the user agent, a random id made once per
 * install, and a hash of that id.
 */
public class ApiUtils {
    private static final String PREFS = "api_utils";
    private static final String KEY_UUID = "uuid";

    public static String makeUserAgent(Context context) {
        // Stays "0" if the package manager cannot find this package; the user agent is still
        // built.
        String version = "0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shape is app id, slash, version, then release and model in parentheses, for example
        // "app/1.0 (Android 13; ModelName)".
        return String.format("%s/%s (Android %s; %s)", context.getString(R.string.app_id), version,
                Build.VERSION.RELEASE, Build.MODEL);
    }

    /**
     * Synchronized so that two threads asking on first launch cannot each make and store a
     * different UUID.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the value for the next read.
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getUUIDHash(Context context) {
        try {
            // The UTF-8 bytes of the UUID text hash to 20 bytes, and each byte becomes two hex
            // digits, so the result is always 40 characters.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(getUUID(context).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need no catch for a missing digest algorithm.
            throw new IllegalStateException(e);
        }
    }
}
