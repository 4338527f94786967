/*
 * Tests DownloadDetailsActivity against the backend from BackendTest. The screen is opened by
 * guide id, by a string code, by handed-over details, or by an intent from a link. open builds the
 * activity and waits for one of four outcomes: a title, finishing, a shown error message or a
 * showing alert dialog. When a test registers itself with EventBus, onEvent marks that a save
 * began and blocks it on a latch, so the button can be pressed again mid-download.
 * DownloadGuide.Cancelled then arrives on the main thread. After each test the user and current
 * guide are cleared and the test is unregistered.
 */
package com.sydato.android.app.activity.discovery.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.Await;
import com.sydato.android.BackendTest;
import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.registration.LoginForPreviewActivity;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.rest.model.User;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadDetailsTest extends BackendTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CountDownLatch copyMayGoOn = new CountDownLatch(1);
    /**
     * Written on the thread that posts GuideSaveStarted and polled by Await.until, hence volatile.
     */
    private volatile boolean started;
    private boolean cancelled;

    /**
     * Holds the save for up to 5 seconds once it starts, so the test can tap again while it runs.
     */
    public void onEvent(GuideSaveStarted event) throws InterruptedException {
        started = true;
        copyMayGoOn.await(5, TimeUnit.SECONDS);
    }

    public void onEventMainThread(DownloadGuide.Cancelled event) {
        cancelled = true;
    }

    @After
    public void signOut() {
        GlobalsUtil.CURRENT_USER = null;
        GlobalsUtil.setGuide(null);
        EventBus.getDefault().unregister(this);
    }

    private Activity open(Intent intent) throws Exception {
        final Activity activity = Robolectric.buildActivity(DownloadDetailsActivity.class, intent).setup().get();
        // Any of the four outcomes ends the wait, so one helper serves guides that load, close
        // themselves, fail or ask through a dialog.
        Await.until(() -> text(activity, R.id.guideTitle).length() > 0 || activity.isFinishing()
                || activity.findViewById(R.id.error_message).isShown()
                || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return activity;
    }

    private Activity open(int guideId) throws Exception {
        // No details are passed (null), so the screen fetches them; the context is "browse".
        return open(DownloadDetailsActivity.makeIntent(guideId, null, context, "browse", false));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock by millis; 0 runs only work that is already due.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent awaitStarted(final Activity activity) throws Exception {
        // Waits with peek, then consumes with get, so a second call sees a later start.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsPublicGuideWithDetailsFromServer() throws Exception {
        Activity details = open(101);
        // The title can arrive before the description, so the description is awaited too.
        Await.until(() -> text(details, R.id.details_description).length() > 0);
        Activity activity = details;
        assertEquals("Bay Area Developer Summit 2017", text(activity, R.id.guideTitle));
        // Any non-word separator between the day numbers matches, e.g. "May 1 – 2, 2017".
        assertTrue(text(activity, R.id.guideDate).matches("May 1\\W+2, 2017"));
        assertEquals(View.GONE, activity.findViewById(R.id.lockView).getVisibility());
        assertTrue(text(activity, R.id.details_description).startsWith("Two days of talks"));
        assertEquals("Harborview Convention Center, 410 Mission Bay Boulevard, San Francisco, CA, 94158", text(activity, R.id.details_location));
        assertEquals("37.7706, -122.3893", text(activity, R.id.locationmap));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());

        activity.findViewById(R.id.close).performClick();
        // A second of looper time lets the close run through to finishing.
        idle(1000);
        assertTrue(activity.isFinishing());

        // An invite-only guide shows its lock to a user who has access.
        User user = new User(7, "ana@example.com", "Ana", "Lee");
        GlobalsUtil.CURRENT_USER = user;
        // Granted before opening 103 and revoked at the end, so later tests start without it.
        GuideAccessManager.get().setAccess(103, user, true);
        activity = open(103);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockView).getVisibility());
        GuideAccessManager.get().setAccess(103, user, false);
    }

    @Test
    public void downloadsWithProgressThenOpensGuide() throws Exception {
        Activity activity = open(101);
        // With no latch in play, the download runs to the end: the bar reaches 100, the screen
        // finishes and the container is started.
        activity.findViewById(R.id.downloadButton).performClick();
        Intent intent = awaitStarted(activity);
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.downloadProgressBar)).getProgress());
        assertTrue(activity.isFinishing());
        assertTrue(GuideSet.get().contains(101));
        Activity guide = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        assertEquals("Bay Area Developer Summit 2017", text(guide, R.id.guideTitle));
        // Building the container sets the current guide id to 101.
        assertEquals(101, GlobalsUtil.GUIDE_ID);

        // Reopening a downloaded guide labels the button to view it, and a tap goes straight to
        // the container.
        activity = open(101);
        assertEquals(context.getString(R.string.VIEW_GUIDE), text(activity, R.id.downloadButton));
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals(ContainerActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void tapDuringDownloadCancelsIt() throws Exception {
        // Registered so onEvent can hold the save once it starts.
        EventBus.getDefault().register(this);
        Activity activity = open(101);
        activity.findViewById(R.id.downloadButton).performClick();
        Await.until(() -> started);
        // Runs due main-thread work without moving the clock, so the second tap lands while the
        // save is still held.
        idle(0);
        activity.findViewById(R.id.downloadButton).performClick();
        // The save is released only after the second tap, so it meets the cancel midway.
        copyMayGoOn.countDown();
        Await.until(() -> cancelled);
        assertEquals(context.getString(R.string.DOWNLOAD_GUIDE), text(activity, R.id.downloadButton));
        // After cancelling, the button reads download again, the guide is not in the set, its
        // bundle directory is gone and nothing was started.
        assertFalse(GuideSet.get().contains(101));
        assertFalse(GuideBundle.getGuideBundleRootDirectory("guide101", context).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privateGuideAsksForPassphrase() throws Exception {
        // For 102 the screen shows a passphrase dialog. Confirming starts discovery in redeem
        // mode, carrying the guide id and the "browse" context.
        Activity activity = open(102);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.PASSPHRASE_REQUIRED), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = awaitStarted(activity);
        assertEquals(DiscoveryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(102, intent.getIntExtra("guideId", 0));
        assertTrue(intent.getBooleanExtra(DiscoveryActivity.REDEEM_MODE, false));
        assertEquals("browse", intent.getStringExtra("DOWNLOAD_CONTEXT"));

        // The string-keyed makeIntent overload opens a guide's details directly.
        activity = open(DownloadDetailsActivity.makeIntent("SECRET", context, "code", false));
        assertEquals("Nordlys Partner Retreat 2017", text(activity, R.id.guideTitle));
    }

    @Test
    public void gatedGuides() throws Exception {
        // A signed-out user opening 103 is sent to the invite screen, which shows the logged-out
        // message.
        Activity activity = open(103);
        Intent intent = awaitStarted(activity);
        assertEquals(GuideInviteActivity.class.getName(), intent.getComponent().getClassName());
        Activity invite = Robolectric.buildActivity(GuideInviteActivity.class, intent).setup().get();
        assertEquals("Riverside Medical Leadership Forum", text(invite, R.id.title));
        assertEquals(context.getString(R.string.GUIDE_INVITE_LOGGED_OUT_MESSAGE), text(invite, R.id.message));

        // 104 closes itself for a signed-out user without starting anything.
        activity = open(104);
        idle(1000);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A screen started hidden shows once the info says the signed-in user has access.
        User user = new User(7, "ana@example.com", "Ana", "Lee");
        GlobalsUtil.CURRENT_USER = user;
        GuideAccessManager.get().setAccess(104, user, true);
        // guideId and startGone are set as raw extras rather than through makeIntent.
        activity = open(new Intent(context, DownloadDetailsActivity.class).putExtra("guideId", 104).putExtra("startGone", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootView).getVisibility());
    }

    @Test
    public void handedDetailsWithoutVenueThenAnotherGuideByLink() throws Exception {
        // One enqueued response answers the details request with a description and no venue.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"description\":\"Venue to be announced\"}"));
        server.start();
        Settings.setAPIHost(context, server.url("/api/").toString());
        // Only the id is set; the screen fetches the rest.
        DownloadDetails details = new DownloadDetails();
        details.setId(101);
        ActivityController<DownloadDetailsActivity> first = Robolectric.buildActivity(DownloadDetailsActivity.class,
                DownloadDetailsActivity.makeIntent(context, details, "browse", null, false)).setup();
        Await.until(() -> text(first.get(), R.id.details_description).equals("Venue to be announced"));
        server.shutdown();

        // The user leaves the app from that screen, comes back and closes it; a link opens another guide.
        first.pause().saveInstanceState(new Bundle()).stop().destroy();
        // The API host goes back to the backend before the next guide is opened.
        Settings.setAPIHost(context, backend.apiHost());
        assertEquals("Harbor Food Festival (Preview)", text(open(106), R.id.guideTitle));
    }

    @Test
    public void previewGuideAsksSignedOutUserToLogInOnFirstAndThirdDownload() throws Exception {
        // Each round deletes the preview so the next tap downloads again. Only round 2 opens the
        // guide; rounds 1 and 3 send the signed-out user to login.
        for (int download = 1; download <= 3; download++) {
            Activity activity = open(106);
            activity.findViewById(R.id.downloadButton).performClick();
            Class<?> expected = download == 2 ? ContainerActivity.class : LoginForPreviewActivity.class;
            assertEquals(expected.getName(), awaitStarted(activity).getComponent().getClassName());
            GuideSet.get().delete(GuideSet.get().get("guide106_preview"));
        }
    }

    @Test
    public void linksAndInfoErrors() throws Exception {
        Intent intent = UriLauncher.getIntent("gb://guide/105/", context);
        assertEquals(DownloadDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(105, intent.getIntExtra("guideId", 0));
        try {
            UriLauncher.getIntent("https://example.com/guide/105", context);
            fail();
        } catch (UriLauncher.LauncherNotFoundException e) {
            assertTrue(e.getMessage().contains("example.com"));
        }
        // Opened from this intent, the screen shows its error message and hides the progress view.
        Activity activity = open(intent);
        assertTrue(activity.findViewById(R.id.error_message).isShown());
        assertFalse(activity.findViewById(R.id.progress_view).isShown());
    }
}
