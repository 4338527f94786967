package com.sydato.android;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.host.Backend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Base of tests that talk to the backend stand-in: it runs on a free port and the app's hosts point at it. */
public abstract class BackendTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(new File("stubs/data"));
        // Both hosts are set before each test so the app's requests reach this backend's port.
        Settings.setAPIHost(RuntimeEnvironment.getApplication(), backend.apiHost());
        Settings.setStaticHost(RuntimeEnvironment.getApplication(), backend.staticHost());
    }

    @After
    public void stopBackend() {
        // Runs after each test, also after a failed one.
        backend.stop();
    }
}
