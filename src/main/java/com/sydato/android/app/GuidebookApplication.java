package com.sydato.android.app;

import android.app.Application;
import android.content.res.Resources;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.rest.RetrofitProvider;

/**
 * The application object: a static handle on itself and its resources for code that has no
 * Context of its own. It keeps the one RegisterUserManager that every opened guide is handed to.
 */
public class GuidebookApplication extends Application {
    public static GuidebookApplication INSTANCE;
    public static Resources RESOURCES;
    private RegisterUserManager registerUserManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics are null until onCreate runs, so code running before then cannot use them.
        INSTANCE = this;
        RESOURCES = getResources();
        // Sets the default base URL from the settings before any activity asks for an API.
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(this);
    }

    /** Made on the first guide open, so that it talks to the API host in force then. */
    public RegisterUserManager getRegisterUserManager() {
        if (registerUserManager == null) {
            registerUserManager = new RegisterUserManager(this);
        }
        return registerUserManager;
    }
}
