/*
 * Base class for discovery-screen tests. start grants location and camera permissions, gives the
 * location manager a GPS fix stamped with the current time, and builds DiscoveryActivity through
 * full setup. It then waits until the splash view is hidden. The activity and its controller stay
 * in fields until close, which runs after each test and can also be called mid-test, so state does
 * not carry into the next test. The helpers read the screen: guide names from a row's pager
 * adapter, a card by guide id, exact text anywhere in a view tree or the latest dialog, and the
 * next started intent. Every wait goes through await, which moves the main looper's clock between
 * checks.
 */
package com.sydato.android.app.activity.discovery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.Await;
import com.sydato.android.BackendTest;
import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.browse.GuidePageView;
import com.sydato.android.app.activity.discovery.browse.GuidePagerAdapter;
import com.sydato.android.app.activity.discovery.download.DownloadDetails;
import com.sydato.android.util.GlobalsUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** Starts the discovery screen the way the launcher does (in San Francisco) and reads what it shows. */
abstract class DiscoveryScreen extends BackendTest {
    protected final Application context = RuntimeEnvironment.getApplication();
    protected Activity activity;
    /**
     * Null before start and after close; close checks it before tearing down.
     */
    private ActivityController<DiscoveryActivity> controller;

    protected Activity start(Intent intent) throws Exception {
        // Granted before the activity is built, so they are already held when the activity is
        // created.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.77);
        fix.setLongitude(-122.41);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // setup runs the whole lifecycle up to a resumed, visible activity before controller.get
        // hands it back.
        controller = Robolectric.buildActivity(DiscoveryActivity.class, intent).setup();
        activity = controller.get();
        // Callers start from the main content rather than the splash, though rows may still be
        // loading.
        await(() -> !activity.findViewById(R.id.splash).isShown());
        return activity;
    }

    protected Activity start() throws Exception {
        return start(new Intent(context, DiscoveryActivity.class));
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // Removes any DownloadDetails left behind, so transferred in a later test cannot read an
        // older handoff.
        EventBus.getDefault().removeStickyEvent(DownloadDetails.class);
        GlobalsUtil.CURRENT_USER = null;
    }

    /** The id of the guide whose details were handed to the download details screen. */
    protected static long transferred() {
        // Taking the sticky event also clears it, so each handoff is read once.
        return EventBus.getDefault().removeStickyEvent(DownloadDetails.class).getId();
    }

    /** Waits with the clock moving, so animations and delayed steps run. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Each poll first runs 50 ms of main-looper time, so posted and delayed work happens
        // before the condition is checked.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    protected Intent started() throws Exception {
        // peek waits without consuming the intent; get then takes it, so the next call to started
        // sees a later start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * row is the id of a ViewPager backed by a GuidePagerAdapter. Names come from the adapter in
     * its order, including pages that have no view yet.
     */
    protected List<String> names(int row) {
        GuidePagerAdapter adapter = (GuidePagerAdapter) ((android.support.v4.view.ViewPager) activity.findViewById(row)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getGuide(i).name);
        }
        return names;
    }

    /** The card of a guide in a row. */
    protected GuidePageView card(View row, int guideId) {
        // Only pages the row has attached as children are searched, so both a missing guide and a
        // page not yet created give null.
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            GuidePageView card = (GuidePageView) ((ViewGroup) row).getChildAt(i);
            if (card.item.id == guideId) {
                return card;
            }
        }
        return null;
    }

    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. The loop condition also
     * stops at views that are not ViewGroups.
     */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
