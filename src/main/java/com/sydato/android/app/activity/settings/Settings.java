package com.sydato.android.app.activity.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.R;
import com.sydato.android.rest.RetrofitProvider;

/**
 * The hosts the app talks to: the API host (ends with "/") and the static host (no trailing
 * slash). Kept in preferences, with the string resources as defaults.
 */
public class Settings {
    private static final String PREFS = "settings";
    private static final String KEY_API_HOST = "api_host";
    private static final String KEY_STATIC_HOST = "static_host";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAPIHost(Context context) {
        return prefs(context).getString(KEY_API_HOST, context.getString(R.string.api_host));
    }

    public static String getStaticHost(Context context) {
        return prefs(context).getString(KEY_STATIC_HOST, context.getString(R.string.static_host));
    }

    public static void setAPIHost(Context context, String apiHost) {
        // commit() writes synchronously, so the value is stored before any later read.
        prefs(context).edit().putString(KEY_API_HOST, apiHost).commit();
        // Only the API host updates RetrofitProvider's default, and the static host is only
        // stored.
        RetrofitProvider.BASE_URL_DEFAULT = apiHost;
    }

    public static void setStaticHost(Context context, String staticHost) {
        prefs(context).edit().putString(KEY_STATIC_HOST, staticHost).commit();
    }
}
