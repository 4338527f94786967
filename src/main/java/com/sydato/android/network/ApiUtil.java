/*
 * Makes Retrofit API proxies for the API host stored in Settings. The host is read again on every
 * call, so a changed setting applies to the next proxy made.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.api.AccountApi;

/**
 * APIs of the API host in the settings.
 */
public class ApiUtil {
    /**
     * Shorthand for the account API on the current host.
     */
    public static AccountApi newApi(Context context) {
        return newRetrofit2Api(context, AccountApi.class);
    }

    public static <T> T newRetrofit2Api(Context context, Class<T> api) {
        return RetrofitProvider.newApi(api, Settings.getAPIHost(context));
    }
}
