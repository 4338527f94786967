/*
 * Tests the discovery screen against the backend from BackendTest: rows and headers, cards,
 * pull-to-refresh, offline fallback and the sign-in and log-out menu. Where a test must see a
 * download in progress, it registers itself with the default EventBus. onEvent then holds each
 * GuideSaveProgress delivery on a latch until the test counts it down. Downloaded guides are
 * placed with DownloadedGuide.install before start. Some tests call close and then start to reopen
 * the screen and check what carries over.
 */
package com.sydato.android.app.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.app.activity.discovery.browse.CategoryTitleItemView;
import com.sydato.android.app.activity.discovery.browse.GuidePageView;
import com.sydato.android.app.activity.discovery.browse.GuidePagerAdapter;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.attendance.InviteTest;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.host.Backend;
import com.sydato.android.host.DownloadedGuide;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.model.GuideItem;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.model.User;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends DiscoveryScreen {
    /**
     * Until counted down, each delivery waits up to 5 seconds; after that, awaits return at once.
     */
    private final CountDownLatch copyMayGoOn = new CountDownLatch(1);

    /**
     * Runs on the posting thread while this test is registered. Blocking here holds the save, so
     * the in-progress state stays visible.
     */
    public void onEvent(GuideSaveProgress event) throws InterruptedException {
        copyMayGoOn.await(5, TimeUnit.SECONDS);
    }

    /**
     * Checks the four category titles in a fixed order and appends each one found, plus a space.
     * All four give the full string; none gives "", which tests use to wait for content.
     */
    private String headers() {
        StringBuilder text = new StringBuilder();
        for (String name : Arrays.asList("Conferences", "Associations", "Community", "Technology")) {
            text.append(shows(activity.findViewById(R.id.headers_container), name) ? name + " " : "");
        }
        return text.toString();
    }

    @Test
    public void showsRowsFromServerThenDownloadProgressInMyGuides() throws Exception {
        start();
        // Rows fill in only after the server answers.
        await(() -> !names(R.id.second_content_row).isEmpty());
        assertEquals(Arrays.asList("Bay Area Developer Summit 2017", "Riverside Medical Leadership Forum"),
                names(R.id.second_content_row).subList(0, 2));
        assertEquals("Conferences Associations Community Technology ", headers());
        // With nothing downloaded, the first row (my guides) is hidden.
        assertFalse(activity.findViewById(R.id.first_content_row).isShown());
        // The third row has no id lookup here; it is found by its tag inside the headers
        // container.
        assertTrue(shows(activity.findViewById(R.id.headers_container).findViewWithTag("THIRD_ROW_VIEW"), "Great Lakes Sales Kickoff 2017"));

        // The guide is downloaded from its details; the home screen underneath shows it first, with progress.
        EventBus.getDefault().register(this);
        // Tapping guide 101's card in the recommended row starts the details screen. Robolectric
        // only records the intent, so the test builds that activity from it.
        card(activity.findViewById(R.id.second_content_row), 101).findViewById(R.id.cardView).performClick();
        Intent intent = started();
        // A card from the recommended row tells the details screen it came from "recommended".
        assertEquals("recommended", intent.getStringExtra(DownloadDetailsActivity.DOWNLOAD_CONTEXT));
        ActivityController<DownloadDetailsActivity> details = Robolectric.buildActivity(DownloadDetailsActivity.class, intent).setup();
        details.get().findViewById(R.id.downloadButton).performClick();
        View myGuides = activity.findViewById(R.id.first_content_row);
        // While onEvent holds the copy, guide 101 already heads my guides with its progress bar
        // showing.
        await(() -> myGuides.isShown() && card(myGuides, 101) != null
                && card(myGuides, 101).findViewById(R.id.guideProgress).isShown());
        // Release the copy, then unregister so later progress events no longer wait.
        copyMayGoOn.countDown();
        EventBus.getDefault().unregister(this);
        // The download counts as done when the guide is in the GuideSet and its card no longer
        // shows progress.
        await(() -> GuideSet.get().contains(101) && card(myGuides, 101) != null
                && !card(myGuides, 101).findViewById(R.id.guideProgress).isShown());
        assertEquals("Bay Area Developer Summit 2017", names(R.id.first_content_row).get(0));
        details.destroy();
    }

    @Test
    public void pullToRefreshAsksServerAgain() throws Exception {
        // With the backend stopped, the first load fails and the content shows the network error.
        backend.stop();
        start();
        await(() -> shows(activity.findViewById(R.id.content), context.getString(R.string.GUIDE_DOWNLOAD_NETWORK_ERROR)));
        // A fresh backend is started and its address set as the API host before refreshing.
        backend = Backend.start(new File("stubs/data"));
        Settings.setAPIHost(context, backend.apiHost());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh);
        long now = SystemClock.uptimeMillis();
        // A down at y=100, moves from 110 to 430 in 20-pixel steps (17 moves), then an up at 450
        // make a drag long enough to start refreshing. All events share one timestamp.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y < 450; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(refresh.isRefreshing());
        // The spinner's animation, which Robolectric does not draw, ends in the layout's listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so it is read by reflection and onRefresh is called directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await(() -> !refresh.isRefreshing());
        // The browse request proves the refresh asked the server again, and all four headers then
        // show.
        assertTrue(backend.requests().contains("GET /api/discovery/browse/"));
        assertEquals("Conferences Associations Community Technology ", headers());
    }

    @Test
    public void cardsOpenGuidesDetailsOrGates() throws Exception {
        // With no names given, install places the guide that shows as 101 in my guides.
        DownloadedGuide.install(context);
        start();
        View myGuides = activity.findViewById(R.id.first_content_row);
        View recommended = activity.findViewById(R.id.second_content_row);
        // Waiting for card 105 makes sure the recommended cards are attached before any of them is
        // looked up.
        await(() -> card(recommended, 105) != null);
        // Each card leads elsewhere: downloaded 101 opens the container, 106 opens download
        // details, 103 the invite screen, 104 a login-required dialog and 105 an update toast.
        card(myGuides, 101).findViewById(R.id.cardView).performClick();
        assertEquals(ContainerActivity.class.getName(), started().getComponent().getClassName());
        card(recommended, 106).findViewById(R.id.cardView).performClick();
        Intent intent = started();
        assertEquals(DownloadDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details for 106 were handed over as a sticky event.
        assertEquals(106, transferred());
        card(recommended, 103).findViewById(R.id.cardView).performClick();
        assertEquals(GuideInviteActivity.class.getName(), started().getComponent().getClassName());
        card(recommended, 104).findViewById(R.id.cardView).performClick();
        assertTrue(dialogShows(context.getString(R.string.LOGIN_REQUIRED)));
        card(recommended, 105).findViewById(R.id.cardView).performClick();
        assertEquals(context.getString(R.string.NEED_UPDATE), ShadowToast.getTextOfLatestToast());

        // A long press asks before deleting. Confirming removes 101, and with my guides now empty
        // its row hides.
        card(myGuides, 101).findViewById(R.id.cardView).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !myGuides.isShown());
        assertFalse(GuideSet.get().contains(101));
        assertFalse(names(R.id.first_content_row).contains("Bay Area Developer Summit 2017"));
    }

    @Test
    public void longPressInScrolledMyGuidesDeletesThatGuideOnly() throws Exception {
        // Six guides let the my-guides pager scroll far from its start.
        DownloadedGuide.install(context, "guide101", "guide102", "guide103", "guide104", "guide105", "guide106_preview");
        start();
        await(() -> headers().length() > 0);
        ViewPager myGuides = (ViewPager) activity.findViewById(R.id.first_content_row);
        // Jumps to page 5 without animation, then targets the card at adapter index 1, far from
        // the current page, so the press must reach that card.
        myGuides.setCurrentItem(5, false);
        GuidePageView page = card(myGuides, ((GuidePagerAdapter) myGuides.getAdapter()).getGuide(1).id);
        View cardView = page.findViewById(R.id.cardView);
        long now = SystemClock.uptimeMillis();
        // A down with no up is held while await moves the clock, until the long-press dialog
        // appears.
        cardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The up that ends the long press must not count as a tap, so no activity may start.
        cardView.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deleted card fades out; alpha 0 marks the end, and 6 − 1 = 5 names remain.
        await(() -> page.getAlpha() == 0);
        assertEquals(5, names(R.id.first_content_row).size());
    }

    @Test
    public void seeAllOpensCategory() throws Exception {
        start();
        await(() -> headers().length() > 0);
        ViewGroup headers = (ViewGroup) activity.findViewById(R.id.headers_container);
        // Only the Associations title's indicator is tapped; other header children are skipped.
        for (int i = 0; i < headers.getChildCount(); i++) {
            View child = headers.getChildAt(i);
            if (child instanceof CategoryTitleItemView && ((CategoryTitleItemView) child).getTitle().equals("Associations")) {
                ((CategoryTitleItemView) child).getIndicator().performClick();
            }
        }
        // The category screen is built from the intent the tap started.
        ActivityController<CategoryActivity> category = Robolectric.buildActivity(CategoryActivity.class, started()).setup();
        ListView guides = (ListView) category.get().findViewById(R.id.category_guides);
        await(() -> guides.getCount() > 0);
        // Associations holds exactly one guide.
        assertEquals(1, guides.getCount());
        assertEquals("Riverside Medical Leadership Forum", ((GuideItem) guides.getItemAtPosition(0)).name);
        category.destroy();
    }

    @Test
    public void serverDownShowsMyGuidesOrError() throws Exception {
        // Offline, my guides still lists the downloaded guide.
        backend.stop();
        DownloadedGuide.install(context);
        start();
        await(() -> activity.findViewById(R.id.first_content_row).isShown());
        assertEquals(Arrays.asList("Bay Area Developer Summit 2017"), names(R.id.first_content_row));
        close();
        // After the only downloaded guide is deleted, the restarted screen has nothing to show but
        // the network error.
        GuideSet.get().delete(GuideSet.get().get("guide101"));
        start();
        await(() -> shows(activity.findViewById(R.id.content), context.getString(R.string.GUIDE_DOWNLOAD_NETWORK_ERROR)));
    }

    @Test
    public void openingRechecksAccessAndMenuSignsInOrLogsOutWithWarning() throws Exception {
        DownloadedGuide.install(context, "guide103");
        start();
        // After sign-in, access to 103 comes through once the server validates the attendee.
        InviteTest.signIn("alice@example.com", "riverside1");
        await(() -> GuideAccessManager.get().currentUserHasAccess(103));
        String check = "POST /api/guides/103/validate-attendee/";
        // Counting validation requests now lets the test check that reopening sends exactly one
        // more.
        int checks = Collections.frequency(backend.requests(), check);
        User alice = GlobalsUtil.CURRENT_USER;
        close();
        // close cleared the user, so it is restored to reopen as if still signed in.
        GlobalsUtil.CURRENT_USER = alice;
        start();
        await(() -> Collections.frequency(backend.requests(), check) == checks + 1);
        // The first pass declines the logout warning, and the next pass asserts the user is still
        // signed in; the second pass confirms, which clears the user.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals("alice@example.com", GlobalsUtil.CURRENT_USER.getEmail());
            ((DiscoveryActivity) activity).onMenuItemClick(new RoboMenuItem(R.id.menu_log_out));
            assertTrue(dialogShows(context.getString(R.string.INVITE_ONLY_GUIDE_LOGOUT_WARNING_DIALOG_TITLE)));
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            // Each pass waits for the dialog to close, so dialogShows next reads the new one.
            await(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        }
        assertNull(GlobalsUtil.CURRENT_USER);

        ((DiscoveryActivity) activity).onMenuItemClick(new RoboMenuItem(R.id.menu_sign_in));
        assertEquals(SignUpForkActivity.class.getName(), started().getComponent().getClassName());
        // A user set directly, with session data "token". This logout is asserted right away, with
        // no dialog step, and it clears the user and empties the session data.
        GlobalsUtil.CURRENT_USER = new User(7, "ana@example.com", "Ana", "Lee");
        SessionState.getInstance(context).setData("token");
        ((DiscoveryActivity) activity).onMenuItemClick(new RoboMenuItem(R.id.menu_log_out));
        assertNull(GlobalsUtil.CURRENT_USER);
        assertEquals("", SessionState.getInstance(context).getData());
    }
}
