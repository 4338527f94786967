/*
 * Plays the device: starts the backend stand-in, points the app at it, starts one activity under
 * Robolectric, lets it work for a few seconds, then prints its view tree and can write a PNG.
 * Options are system properties: app.activity (class name, default the launcher DiscoveryActivity),
 * app.extras ("key=text,key:int=1"), app.downloaded ("guide101,guide103": sample guides copied in
 * as downloaded), app.location ("lat,lng": the device's last known location, with the location
 * permission), app.wait (seconds, default 3), app.png (path of the picture to write). The device
 * has a camera (CAMERA permission granted) as ScannerView.hasCamera() says.
 */
package com.sydato.android.host;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.device.ScannerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String option(String name, String fallback) {
        String value = System.getProperty(name, "");
        return value.isEmpty() ? fallback : value;
    }

    @Test
    public void launch() throws Exception {
        Backend backend = Backend.start(new File("stubs/data"));
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Settings.setAPIHost(app, backend.apiHost());
            Settings.setStaticHost(app, backend.staticHost());
            String downloaded = option("app.downloaded", "");
            if (!downloaded.isEmpty()) {
                DownloadedGuide.install(app, downloaded.split(","));
            }
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, ScannerView.hasCamera());
            String[] location = option("app.location", "").split(",");
            if (location.length == 2) {
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(location[0]));
                fix.setLongitude(Double.parseDouble(location[1]));
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            }
            Intent intent = new Intent(app, Class.forName(option("app.activity", "com.sydato.android.app.activity.discovery.DiscoveryActivity")));
            for (String extra : option("app.extras", "").split(",")) {
                int eq = extra.indexOf('=');
                if (eq > 0) {
                    String key = extra.substring(0, eq);
                    String value = extra.substring(eq + 1);
                    if (key.endsWith(":int")) {
                        intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            long end = System.currentTimeMillis() + (long) (Double.parseDouble(option("app.wait", "3")) * 1000);
            while (System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                Thread.sleep(25);
            }
            System.out.println("Activity " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            print(root, "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                root = dialog.getWindow().getDecorView();
                print(root, "");
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("Started: " + started.getComponent().getClassName() + " " + started.getExtras());
            }
            String png = option("app.png", "");
            if (!png.isEmpty()) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Wrote " + png);
            }
        } finally {
            backend.stop();
        }
    }

    /** One line per visible view: its class, id name and text. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
