/*
 * Drives the ad hoc event screens end to end under Robolectric. A shadowed geocoder always answers
 * with one fixed address, and the location manager is given a last known position, so search
 * results and address text are the same on every run. The small helpers perform clicks and then
 * idle the main looper, so work posted by a handler is done before the next assertion.
 * chooseFerryBuilding runs a whole search and returns the chosen Location. The create test reuses
 * it and hands that result back to the create screen. It then checks the stored row, the reminder
 * alarm, the notification, editing and deleting.
 */
package com.sydato.android.feature.schedule.adhoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.AdHocScheduleItem;
import com.sydato.android.AdHocScheduleItemDao;
import com.sydato.android.Await;
import com.sydato.android.R;
import com.sydato.android.host.DownloadedGuide;
import com.sydato.android.network.LoadItemsTest;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.GlobalsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdHocEventTest.DeviceGeocoder.class)
public class AdHocEventTest {
    /**
     * The application context, used to reach the location, alarm and notification services and to
     * open the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's geocoder; it knows one address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Ignores the coordinates and the max count and always returns a one-element list. The
         * tests expect its thoroughfare and locality to come back joined as "1 Ferry Building, San
         * Francisco".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setThoroughfare("1 Ferry Building");
            address.setLocality("San Francisco");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void deviceNearTheGuide() {
        // The name is fully qualified because this package's own Location class, used unqualified
        // below, would otherwise shadow the Android type.
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7840);
        here.setLongitude(-122.4010);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Idling the main looper after the click lets posted work run, such as dialogs being shown or
     * activities being started, before the caller inspects the screen.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Works for the date and time pickers too, because both are AlertDialog subclasses. It presses
     * the positive button of whichever dialog was shown last, then idles the looper so the chosen
     * value reaches the screen.
     */
    private static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Does not idle the looper. Callers whose next step depends on a search started by typing wait
     * with Await instead.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Grants fine location before building the activity, so the search takes the permitted path
     * and not the denied one that withoutLocationPermissionSearchIsOff covers. setup() takes the
     * activity through create, start and resume.
     */
    private static LocationSearchActivity search(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();
    }

    /**
     * Waits for the activity to finish, requires RESULT_OK, and returns the parcelled location. It
     * returns null when the result carries no location, as in the removal case.
     */
    private static Location result(LocationSearchActivity activity) throws Exception {
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra(LocationSearchActivity.KEY_LOCATION);
    }

    /**
     * Searches for "ferry", waits for the asynchronous results, and clicks the first row. Exactly
     * one row is expected.
     */
    private static Location chooseFerryBuilding(Intent intent) throws Exception {
        final LocationSearchActivity activity = search(intent);
        type(activity, R.id.searchEditText, "ferry");
        Await.until(() -> activity.adapter.getItemCount() > 0);
        assertEquals(1, activity.adapter.getItemCount());
        // RecyclerView creates no child views until it has been measured and laid out, so without
        // these two calls getChildAt(0) would find no row to click.
        activity.locationsRecyclerView.measure(0, 0);
        activity.locationsRecyclerView.layout(0, 0, 1000, 1000);
        activity.locationsRecyclerView.getChildAt(0).performClick();
        return result(activity);
    }

    @Test
    public void typingFindsNearbyPlacesAndChoosingOneReturnsItWithItsAddress() throws Exception {
        // The name and the address come from the geocoder shadow's thoroughfare and locality.
        Location chosen = chooseFerryBuilding(new Intent());
        assertEquals("Ferry Building", chosen.getName());
        assertEquals("1 Ferry Building, San Francisco", chosen.getAddress());
    }

    @Test
    public void customTextRemoveAndBack() throws Exception {
        // Custom text: when a typed phrase is chosen through the custom row, it becomes the
        // location's name.
        LocationSearchActivity activity = search(new Intent());
        type(activity, R.id.searchEditText, "Team dinner spot");
        click(activity, R.id.customLocationContainer);
        assertEquals("Team dinner spot", result(activity).getName());

        // Passes an existing location in. The screen must show it, and pressing back must return
        // it unchanged.
        Intent passedIn = new Intent().putExtra(LocationSearchActivity.KEY_LOCATION, new Location("Home", "1 Main St", 37.7, -122.4));
        activity = search(passedIn);
        assertEquals("Home", text(activity, R.id.adHocEventLocationTitle));
        activity.onBackPressed();
        assertEquals("Home", result(activity).getName());

        activity = search(passedIn);
        // Removing the location hides the current-location row. Leaving through the back button
        // then gives RESULT_OK with no location, so result() returns null.
        click(activity, R.id.removeLocation);
        assertEquals(View.GONE, activity.findViewById(R.id.currentLocationContainer).getVisibility());
        click(activity, R.id.backButton);
        assertNull(result(activity));
    }

    @Test
    public void withoutLocationPermissionSearchIsOff() {
        // Built without granting location permission, so the activity asks for it. The test then
        // answers that request itself with a denial.
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        // The test expects the permission request to use request code 20, and feeds the denial
        // back with the same code.
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(20, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locationSearchEmptyState).getVisibility());
        assertFalse(activity.findViewById(R.id.searchEditText).isEnabled());
    }

    @Test
    public void createFindEditAndDeleteAnAdHocEvent() throws Exception {
        // Installs the downloaded test guide and makes it current, so the event is saved under the
        // guide that LoadItemsTest.titles reads.
        GlobalsUtil.setGuide(DownloadedGuide.install(context));
        CreateAdHocEventActivity create = Robolectric.buildActivity(CreateAdHocEventActivity.class).setup().get();
        type(create, R.id.adHocEventTitle, "Coffee with Sam");
        click(create, R.id.startDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2017, Calendar.MAY, 1);
        confirm();
        click(create, R.id.startTime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(11, 0);
        confirm();

        click(create, R.id.adHocEventLocationContainerUnset);
        // Robolectric does not run the activity started for a result. The test runs the search
        // itself with the captured intent, then delivers the chosen location back through
        // receiveResult, as the real search screen would.
        Intent started = shadowOf(create).getNextStartedActivityForResult().intent;
        Location ferry = chooseFerryBuilding(started);
        shadowOf(create).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(LocationSearchActivity.KEY_LOCATION, ferry));

        click(create, R.id.adHocEventReminderContainer);
        // Picks the fourth entry in the reminder list. The alarm check below fixes this entry as
        // 15 minutes before the start.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(create).clickMenuItem(R.id.saveAdHocEvent);

        // With nothing in My Schedule, the attending list for May 1 holds only the new item, and
        // it is marked as ad hoc.
        assertEquals("[Coffee with Sam (ad hoc)]", LoadItemsTest.titles(true, 1, false));
        // 11:00 in Los Angeles on May 1 is 18:00 UTC; the reminder is 15 minutes earlier.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // 15 * 60000 is 900000 ms, the 15-minute reminder taken off the start time.
        assertEquals(1493661600000L - 15 * 60000, alarms.peekNextScheduledAlarm().triggerAtTime);
        // Firing the alarm and then idling the looper lets the receiver post notification id 1,
        // whose content text is the event title.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals("Coffee with Sam", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());

        // A fresh app session reads what the activity wrote, independent of the activity's own
        // objects.
        AdHocScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        AdHocScheduleItem saved = dao.loadAll().get(0);
        assertEquals("1 Ferry Building, San Francisco", saved.getLocationAddress());
        // The same edit intent, carrying the saved id, is reused below to open the delete screen.
        Intent edit = new Intent(context, CreateAdHocEventActivity.class).putExtra(CreateAdHocEventActivity.KEY_AD_HOC_ITEM_ID, saved.getId());
        CreateAdHocEventActivity editing = Robolectric.buildActivity(CreateAdHocEventActivity.class, edit).setup().get();
        assertEquals("Coffee with Sam", text(editing, R.id.adHocEventTitle));
        type(editing, R.id.adHocEventTitle, "Coffee with Alex");
        shadowOf(editing).clickMenuItem(R.id.saveAdHocEvent);
        // refresh reloads the entity from the database, because the activity updated the stored
        // row and not this in-memory object.
        dao.refresh(saved);
        assertEquals("Coffee with Alex", saved.getTitle());

        CreateAdHocEventActivity deleting = Robolectric.buildActivity(CreateAdHocEventActivity.class, edit).setup().get();
        // Deleting must finish the screen, remove the row and cancel the scheduled reminder alarm.
        click(deleting, R.id.delete_event);
        assertTrue(deleting.isFinishing());
        assertTrue(dao.loadAll().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
