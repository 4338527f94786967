package com.sydato.android.app;

import android.app.Application;
import android.content.res.Resources;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.rest.RetrofitProvider;

/**
 * The application object: a static handle on itself and its resources for code that has no
 * Context of its own.
 */
public class GuidebookApplication extends Application {
    public static GuidebookApplication INSTANCE;
    public static Resources RESOURCES;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        RESOURCES = getResources();
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(this);
    }
}
