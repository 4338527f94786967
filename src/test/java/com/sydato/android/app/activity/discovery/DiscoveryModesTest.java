/*
 * Robolectric tests of the discovery screen's ways to reach a guide: search results, a typed
 * passphrase, redeem mode and the QR scanner. Each test drives the views directly. It then checks
 * which screen was started, which download context that screen carries and which guide number was
 * handed over, or else which dialog shows. Steps that depend on asynchronous answers wait with
 * await before asserting.
 */
package com.sydato.android.app.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.attendance.InviteTest;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.device.ScannerView;
import com.sydato.android.host.DownloadedGuide;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.model.User;
import com.sydato.android.util.GlobalsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryModesTest extends DiscoveryScreen {
    private EditText input() {
        return (EditText) activity.findViewById(R.id.input);
    }

    private void type(String text) {
        input().setText(text);
    }

    /** The field keeps room for its text in every mode: at least half the screen's width. */
    private void assertFieldIsWide() throws Exception {
        // Waits for layout so the width is measured; on a 1080-pixel-wide screen, the field must
        // be wider than 540.
        await(() -> !input().isLayoutRequested());
        assertTrue(input().getWidth() * 2 > activity.getWindow().getDecorView().getWidth());
    }

    private void submitCode(String code) {
        // Tapping the code button switches the field to passphrase entry, and the GO action then
        // submits it as the keyboard's key would.
        activity.findViewById(R.id.code).performClick();
        type(code);
        input().onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private String startedScreen(String downloadContext) throws Exception {
        Intent intent = started();
        String screen = intent.getComponent().getClassName();
        // The invite screen carries the context under "downloadMethod" and the details screen
        // under DOWNLOAD_CONTEXT, so the key depends on the started class.
        assertEquals(downloadContext, intent.getStringExtra(screen.equals(GuideInviteActivity.class.getName())
                ? "downloadMethod" : DownloadDetailsActivity.DOWNLOAD_CONTEXT));
        return screen;
    }

    /** Searches and taps the one guide found. */
    private void open(String query, String name) throws Exception {
        type(query);
        ListView results = (ListView) activity.findViewById(R.id.search_results);
        // Typing starts the search, and the wait ends only when the list holds exactly the one
        // named guide.
        await(() -> results.getCount() == 1 && results.getItemAtPosition(0).toString().equals(name));
        shadowOf(results).performItemClick(0);
    }

    private void scan(String text) throws Exception {
        activity.findViewById(R.id.scan).performClick();
        // A true result from read means the open scanner took the text.
        assertTrue(ScannerView.read(text));
    }

    @Test
    public void searchOpensWhatTheResultAllows() throws Exception {
        // A downloaded guide is installed before start; the summit result later opens
        // ContainerActivity rather than the details screen.
        DownloadedGuide.install(context);
        start();
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ListView results = (ListView) activity.findViewById(R.id.search_results);
        input().requestFocus();
        // Focusing the empty field lists six guides before any query is typed.
        await(() -> results.isShown() && results.getCount() == 6);
        assertFieldIsWide();

        // The keyboard is shown first, so that opening a result can be seen to hide it.
        keyboard.showSoftInput(input(), 0);
        open("summit", "Bay Area Developer Summit 2017");
        assertEquals(ContainerActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        open("harbor", "Harbor Food Festival (Preview)");
        assertEquals(DownloadDetailsActivity.class.getName(), startedScreen("search"));
        assertEquals(106, transferred());
        open("riverside", "Riverside Medical Leadership Forum");
        assertEquals(GuideInviteActivity.class.getName(), startedScreen("search"));
        open("great lakes", "Great Lakes Sales Kickoff 2017");
        // This guide answers with the login-required dialog instead of starting a screen.
        assertTrue(dialogShows(context.getString(R.string.LOGIN_REQUIRED)));

        activity.findViewById(R.id.close_input).performClick();
        assertFalse(results.isShown());
        assertEquals(0, results.getCount());
    }

    @Test
    public void passphraseLeadsToDetailsInviteLoginOrError() throws Exception {
        start();
        submitCode("secret");
        // The loading dialog shows while the passphrase is looked up, before the details screen
        // starts.
        assertTrue(dialogShows(context.getString(R.string.LOADING)));
        assertEquals(DownloadDetailsActivity.class.getName(), startedScreen("code"));
        assertEquals(102, transferred());
        // The same invite passphrase gives the invite screen before signing in and the details
        // screen after.
        submitCode("INVITE");
        assertEquals(GuideInviteActivity.class.getName(), startedScreen("code"));
        InviteTest.signIn("alice@example.com", "riverside1");
        submitCode("INVITE");
        assertEquals(DownloadDetailsActivity.class.getName(), startedScreen("code"));
        // Clearing the session token and the current user signs out, so LOGIN now asks to sign in.
        SessionState.getInstance(context).setData("");
        GlobalsUtil.CURRENT_USER = null;
        submitCode("LOGIN");
        await(() -> dialogShows(context.getString(R.string.LOGIN_REQUIRED)));
        submitCode("WRONG");
        await(() -> dialogShows(context.getString(R.string.PASSPHRASE_INVALID)));

        // A signed-in user whose access cannot be checked gets the invite screen.
        GlobalsUtil.CURRENT_USER = new User(7, "ana@example.com", "Ana", "Lee");
        // GuideAccessManager.get() runs against port 1, where nothing listens; the real host is
        // then restored so the passphrase lookup still reaches the backend.
        String apiHost = Settings.getAPIHost(context);
        Settings.setAPIHost(context, "http://localhost:1/api/");
        GuideAccessManager.get();
        Settings.setAPIHost(context, apiHost);
        submitCode("INVITE");
        assertEquals(GuideInviteActivity.class.getName(), startedScreen("code"));

        // With the backend stopped, a passphrase lookup ends in the download error dialog.
        backend.stop();
        submitCode("SECRET");
        await(() -> dialogShows(context.getString(R.string.GUIDE_DOWNLOAD_ERROR)));
    }

    @Test
    public void redeemModeTakesOnlyThePassphraseOfItsGuide() throws Exception {
        // startRedeemMode is launched from a plain activity, and the intent it starts, for guide
        // 102 with context "browse", opens the screen under test.
        Activity details = Robolectric.buildActivity(Activity.class).create().get();
        DiscoveryActivity.startRedeemMode(details, 102, "browse");
        start(shadowOf(details).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.code_description).isShown());
        assertEquals(context.getString(R.string.ENTER_PASSPHRASE), input().getHint().toString());
        // LOGIN is a valid passphrase in code mode, but redeem mode takes only the passphrase of
        // guide 102, so it is rejected.
        type("LOGIN");
        assertFieldIsWide();
        input().onEditorAction(EditorInfo.IME_ACTION_GO);
        await(() -> dialogShows(context.getString(R.string.PASSPHRASE_INVALID)));
        type("SECRET");
        input().onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(DownloadDetailsActivity.class.getName(), startedScreen("browse"));
        assertEquals(102, transferred());
    }

    @Test
    public void scanAsksForCameraThenRoutesGuideLinks() throws Exception {
        start();
        // The device has a camera but the permission is denied, so tapping scan must request it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(context).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.scan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Before the grant, the scanner takes no text.
        assertFalse(ScannerView.read("gb://guide/101"));
        // Discards the next started intent, if any, so later checks start from the scan.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand, as the system would deliver it after the dialog; the
        // scanner then reads.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ScannerView.read("gb://guide/101"));
        assertEquals(DownloadDetailsActivity.class.getName(), startedScreen("scan"));
        assertEquals(101, transferred());

        scan("gb://guide/99999999999");
        assertNull(shadowOf(activity).getNextStartedActivity());
        scan("gb://guide/103");
        assertEquals(GuideInviteActivity.class.getName(), startedScreen("scan"));
        // A passphrase-protected guide turns the screen to passphrase entry, and the scan context
        // still reaches the details screen.
        scan("gb://guide/102");
        await(() -> activity.findViewById(R.id.code_description).isShown());
        type("SECRET");
        input().onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(DownloadDetailsActivity.class.getName(), startedScreen("scan"));

        // Once closed, the scanner is hidden and takes no text.
        activity.findViewById(R.id.scan).performClick();
        activity.findViewById(R.id.close_scanner).performClick();
        assertFalse(activity.findViewById(R.id.scanner).isShown());
        assertFalse(ScannerView.read("gb://guide/101"));

        // With every camera feature removed, scanning shows the not-supported dialog instead of a
        // permission request.
        for (String feature : new String[]{PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT, PackageManager.FEATURE_CAMERA_ANY}) {
            shadowOf(context.getPackageManager()).setSystemFeature(feature, false);
        }
        activity.findViewById(R.id.scan).performClick();
        assertTrue(dialogShows(context.getString(R.string.DEVICE_QR_NOT_SUPPORTED_TITLE)));
    }
}
