/*
 * Robolectric tests, run against the test backend, of signing in to invite-only guide 103 through
 * the invite screens. They cover the screen started from a guide's download details, the one
 * started from a guide link, and the app-wide invite for the standalone product. Each test types
 * into fields, clicks the shared R.id.action button, then polls with Await until an intent is
 * started, a snackbar text shows, a toast appears or the screen finishes. Robolectric does not
 * launch started activities itself, so each next screen is built by hand from the intent its
 * predecessor started, and results are fed back with receiveResult. The static helpers are also
 * used by AccessTest.
 */
package com.sydato.android.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.Await;
import com.sydato.android.BackendTest;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.attendance.activity.AppInviteActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.host.DownloadedGuide;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class InviteTest extends BackendTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The signed-in user and the guide are static, so they are reset to keep tests apart.
     */
    @After
    public void signOut() {
        GlobalsUtil.CURRENT_USER = null;
        GlobalsUtil.setGuide(null);
    }

    /** The invite screen as the download details of the invite-only guide 103 start it. */
    private Activity inviteFromDetails() throws Exception {
        // The details screen for invite-only guide 103 starts the invite screen itself, and that
        // intent is used to build it here.
        Activity details = Robolectric.buildActivity(DownloadDetailsActivity.class,
                DownloadDetailsActivity.makeIntent(103, null, context, "browse", false)).setup().get();
        Intent intent = started(details);
        return Robolectric.buildActivity(GuideInviteActivity.class, intent).setup().get();
    }

    /**
     * Waits until the activity has started something, then takes that intent. Unlike
     * peekNextStartedActivity, getNextStartedActivity removes it from the queue, so a second call
     * waits for a later start.
     */
    static Intent started(Activity activity) throws Exception {
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a field, taps the main button and waits for the snackbar or the next screen. */
    static void submit(Activity activity, int field, String value) {
        ((TextView) activity.findViewById(field)).setText(value);
        // R.id.action is the main button's id on every screen driven here. The click itself does
        // not wait; callers poll afterwards.
        activity.findViewById(R.id.action).performClick();
    }

    /**
     * Searches the view tree depth-first for a view with id snackbar_text and returns its text, or
     * null if there is none. When several match, the last one in child order wins, because each
     * non-null result overwrites found.
     */
    static String snackbar(View view) {
        if (view.getId() == R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        String found = null;
        // The instanceof test ends the loop at once for leaf views, which then return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = snackbar(((ViewGroup) view).getChildAt(i));
            found = text != null ? text : found;
        }
        return found;
    }

    /**
     * Resolves the string once, then polls the whole window until a snackbar shows exactly that
     * text.
     */
    static void awaitSnackbar(Activity activity, int message) throws Exception {
        String expected = activity.getString(message);
        Await.until(() -> expected.equals(snackbar(activity.getWindow().getDecorView())));
    }

    /** Signs in through the sign-in screen; the screen is returned when it finished or showed a toast. */
    public static Activity signIn(String email, String password) throws Exception {
        // Without the reset, a toast from an earlier call would end the wait below at once.
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(SignUpForkActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        // The password is set first because submit types the email and then clicks.
        submit(activity, R.id.email, email);
        // Callers tell the outcome from isFinishing, the toast text or the started intent.
        Await.until(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private Activity inviteFromDownloadedGuide() throws Exception {
        DownloadedGuide.install(context, "guide103");
        Intent intent = GuideInviteActivity.createIntent(context, GuideUri.parse("gb://guide/103/"), "link", null);
        return Robolectric.buildActivity(GuideInviteActivity.class, intent).setup().get();
    }

    /** Enters the email, waits for the password step, enters the password and returns the next screen. */
    private static Intent emailThenPassword(Activity invite, String email, String password) throws Exception {
        submit(invite, R.id.email, email);
        // The password field shows only after the email step succeeds, so typing waits for it.
        Await.until(() -> invite.findViewById(R.id.password).isShown());
        submit(invite, R.id.password, password);
        return started(invite);
    }

    @Test
    public void signInFromDownloadedGuideOpensIt() throws Exception {
        Activity invite = inviteFromDownloadedGuide();
        assertEquals("Riverside Medical Leadership Forum", text(invite, R.id.title));
        Intent intent = emailThenPassword(invite, "alice@example.com", "riverside1");
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(103, intent.getIntExtra(ContainerActivity.GUIDE_ID, 0));
    }

    @Test
    public void appInviteOpensStandaloneGuide() throws Exception {
        // Installs the standalone product's guide. The sign-in must then open guide 103 in the
        // container and finish the invite screen.
        DownloadedGuide.install(context, context.getString(R.string.standalone_product_identifier));
        Activity invite = Robolectric.buildActivity(AppInviteActivity.class).setup().get();
        assertEquals(context.getString(R.string.app_name), text(invite, R.id.title));
        Intent intent = emailThenPassword(invite, "alice@example.com", "riverside1");
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(103, intent.getIntExtra(ContainerActivity.GUIDE_ID, 0));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void emailStepsResendInviteAndForgotPassword() throws Exception {
        Activity invite = inviteFromDownloadedGuide();
        // An email that is not on the guide's list gets a snackbar, and the password step never
        // shows.
        submit(invite, R.id.email, "zed@example.com");
        awaitSnackbar(invite, R.string.INVITE_VIEW_USER_NOT_ON_WHITELIST);
        assertFalse(invite.findViewById(R.id.password).isShown());

        // This account has no password yet, so the secondary button offers to resend the invite
        // and the message explains that a new account is needed.
        submit(invite, R.id.email, "ben@example.com");
        Await.until(() -> invite.findViewById(R.id.password).isShown());
        assertEquals(context.getString(R.string.RESEND_INVITE_EMAIL), text(invite, R.id.secondaryAction));
        assertEquals(context.getString(R.string.GUIDE_INVITE_LOGGED_OUT_NEW_ACCOUNT_MESSAGE), text(invite, R.id.message));
        invite.findViewById(R.id.secondaryAction).performClick();
        awaitSnackbar(invite, R.string.INVITE_VIEW_RESEND_INVITE_SUCCESS);

        // For an existing account, the secondary button leads to password reset with the email
        // already filled in. Sending it posts startresetpassword, finishes the reset screen and
        // shows a toast.
        submit(invite, R.id.email, "alice@example.com");
        Await.until(() -> invite.findViewById(R.id.password).isShown());
        invite.findViewById(R.id.secondaryAction).performClick();
        Intent intent = shadowOf(invite).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        assertEquals("alice@example.com", text(reset, R.id.email));
        reset.findViewById(R.id.action).performClick();
        Await.until(reset::isFinishing);
        assertEquals(context.getString(R.string.RESET_PASSWORD_SENT), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().contains("POST /api/ua/v1/startresetpassword/"));
    }

    @Test
    public void wrongAccountServerErrorAndClose() throws Exception {
        // Already signed in as another account, the invite screen names that account in its
        // message, and close finishes it.
        signIn("dave@example.com", "harbor2017");
        Activity invite = inviteFromDownloadedGuide();
        String message = context.getString(R.string.GUIDE_INVITE_WRONG_ACCOUNT_MESSAGE, "dave@example.com");
        Await.until(() -> message.equals(text(invite, R.id.message)));
        invite.findViewById(R.id.close).performClick();
        assertTrue(invite.isFinishing());

        // A server that answers only with a 500 stands in for the API. A new invite screen built
        // from the same intent must then show the unable-to-verify dialog and finish when its
        // button is pressed. The finally block shuts the server down even when an assertion fails.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        try {
            Settings.setAPIHost(context, server.url("/api/").toString());
            Activity second = Robolectric.buildActivity(GuideInviteActivity.class, invite.getIntent()).setup().get();
            Await.until(() -> ShadowAlertDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(context.getString(R.string.UNABLE_TO_VERIFY_GUIDE_ACCESS), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Await.until(second::isFinishing);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void newPasswordRequiredAtSignIn() throws Exception {
        Activity invite = inviteFromDownloadedGuide();
        // The first pass (null) checks the rejections and backs out; the second sets a valid
        // password.
        for (String newPassword : new String[]{null, "Riverside22"}) {
            Intent intent = emailThenPassword(invite, "carol@example.com", "temp4321");
            assertEquals(InviteChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
            Activity change = Robolectric.buildActivity(InviteChangePasswordActivity.class, intent).setup().get();
            if (newPassword == null) {
                // "short" breaks the password rules, and reusing the temporary password is refused
                // as matching the existing one.
                submit(change, R.id.newPassword, "short");
                awaitSnackbar(change, R.string.PASSWORD_REQUIREMENTS_WARNING);
                submit(change, R.id.newPassword, "temp4321");
                awaitSnackbar(change, R.string.CHANGE_PASSWORD_ERROR_MATCHES_EXISTING);
                change.onBackPressed();
            } else {
                submit(change, R.id.newPassword, newPassword);
                Await.until(change::isFinishing);
                // A successful change signs in the account with id 203.
                assertEquals(203, GlobalsUtil.CURRENT_USER.getId());
            }
            // Hands the change screen's result code back to the invite screen. After the back
            // press, the invite screen returns to its email step with the password hidden.
            shadowOf(invite).receiveResult(intent, shadowOf(change).getResultCode(), null);
            if (newPassword == null) {
                assertFalse(invite.findViewById(R.id.password).isShown());
            }
        }
        // After the successful pass, the invite screen opens the guide.
        Intent intent = started(invite);
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signInFromGuideDetailsStartsDownload() throws Exception {
        Activity invite = inviteFromDetails();
        submit(invite, R.id.email, "alice@example.com");
        Await.until(() -> invite.findViewById(R.id.password).isShown());
        assertEquals(context.getString(R.string.FORGOT_YOUR_PASSWORD), text(invite, R.id.secondaryAction));

        // A wrong password shows a snackbar and keeps the screen open.
        submit(invite, R.id.password, "wrong-one");
        awaitSnackbar(invite, R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD);

        submit(invite, R.id.password, "riverside1");
        // Success stores session data, finishes the invite screen and returns to download details.
        // Building that screen from the intent leads to guide 103 appearing in GuideSet.
        Intent intent = started(invite);
        assertTrue(invite.isFinishing());
        assertEquals(201, GlobalsUtil.CURRENT_USER.getId());
        assertTrue(SessionState.getInstance(context).getData().length() > 0);
        assertEquals(DownloadDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(DownloadDetailsActivity.class, intent).setup();
        Await.until(() -> GuideSet.get().contains(103));
    }
}
