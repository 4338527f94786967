/*
 * Robolectric tests, run against the test backend, of who may open invite-only guide 103 and of
 * the sign-in and sign-out dialogs. GuideAccessManager reports each access check to the callback,
 * which writes the answer into the result field as text, and check() polls until that field is
 * filled. Access checks and sign-out also leave sticky EventBus events, which sticky() reads back.
 * Signing in goes through InviteTest.signIn. After every test, signOut resets the static user, the
 * guide and the sticky events so that no state passes from one test to the next.
 */
package com.sydato.android.attendance;

import static com.sydato.android.attendance.InviteTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sydato.android.Await;
import com.sydato.android.BackendTest;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.attendance.event.GuideAccessGrantedEvent;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder;
import com.sydato.android.attendance.ui.LogoutWarningDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.host.DownloadedGuide;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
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

import java.util.Collections;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AccessTest extends BackendTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the last callback answer as text: "true" or "false", with " cached" appended when the
     * answer came from the cache, or "error". Null means no answer yet, and check() relies on
     * that.
     */
    private String result;

    private final GuideAccessManager.GuideAccessCallback callback = new GuideAccessManager.GuideAccessCallback() {
        @Override
        public void onUserAccessResult(boolean hasAccess, boolean isCached) {
            // For example, hasAccess true with isCached true gives "true cached".
            result = hasAccess + (isCached ? " cached" : "");
        }

        @Override
        public void onUserAccessError() {
            result = "error";
        }
    };

    /**
     * CURRENT_USER, the current guide and the default EventBus are static, so they outlive a test
     * unless they are cleared here.
     */
    @After
    public void signOut() {
        GlobalsUtil.CURRENT_USER = null;
        GlobalsUtil.setGuide(null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    private String check(boolean allowCacheOnFailure) throws Exception {
        // Cleared before the call so that the wait below ends on this call's answer and not on one
        // left from an earlier check.
        result = null;
        // Always asks about guide 103. When allowCacheOnFailure is set, a failed backend call can
        // still be answered from the cache, as the test below shows with "true cached".
        GuideAccessManager.get().checkGuideAccess(103, allowCacheOnFailure, callback);
        Await.until(() -> result != null);
        return result;
    }

    /**
     * Returns the guide id carried by the stored sticky event of the given class, or 0 when none
     * is stored. Any stored event that is not a GuideAccessGrantedEvent is cast to
     * GuideAccessRevokedEvent, so only these two classes may be passed.
     */
    private static int sticky(Class<?> event) {
        Object sticky = EventBus.getDefault().getStickyEvent(event);
        return sticky instanceof GuideAccessGrantedEvent ? ((GuideAccessGrantedEvent) sticky).getGuideId()
                : sticky == null ? 0 : ((GuideAccessRevokedEvent) sticky).getGuideId();
    }

    @Test
    public void accessIsCheckedCachedAndClearedAtSignOut() throws Exception {
        DownloadedGuide.install(context, "guide103");
        signIn("dave@example.com", "harbor2017");
        // The first account is refused, and the check leaves a revoked event for guide 103.
        assertEquals("false", check(false));
        assertEquals(103, sticky(GuideAccessRevokedEvent.class));

        signIn("alice@example.com", "riverside1");
        // Captures the session data, asks for a new JWT and waits until the stored data differs,
        // so the next check runs with the refreshed token.
        String token = SessionState.getInstance(context).getData();
        AccountUtil.getJwtForGbst(context);
        Await.until(() -> !token.equals(SessionState.getInstance(context).getData()));
        assertEquals("true", check(false));
        assertEquals(103, sticky(GuideAccessGrantedEvent.class));
        assertTrue(GuideAccessManager.get().currentUserHasAccess(103));

        // With the backend down, the granted answer comes back flagged as cached when the cache is
        // allowed, and as "error" when it is not.
        backend.stop();
        assertEquals("true cached", check(true));
        assertEquals("error", check(false));

        // Clearing the sticky events first shows that the revoked event read next can only come
        // from emptying the session data.
        EventBus.getDefault().removeAllStickyEvents();
        SessionState.getInstance(context).setData("");
        assertEquals(103, sticky(GuideAccessRevokedEvent.class));
        assertFalse(GuideAccessManager.get().currentUserHasAccess(103));
    }

    @Test
    public void signedInUserIsRegisteredOncePerOpenGuide() throws Exception {
        DownloadedGuide.install(context, "guide101", "guide103");
        // The guides are opened while signed out, and 101 is opened twice.
        for (int guideId : new int[]{101, 103, 101}) {
            Robolectric.buildActivity(ContainerActivity.class, ContainerActivity.createIntent(context, guideId)).setup();
        }
        signIn("alice@example.com", "riverside1");
        for (int guideId : new int[]{101, 103}) {
            // Each pass waits for the key "201_101" in the RegisterUser preferences before the
            // guide is opened again.
            Await.until(() -> context.getSharedPreferences("RegisterUser", Context.MODE_PRIVATE).contains("201_101"));
            Robolectric.buildActivity(ContainerActivity.class, ContainerActivity.createIntent(context, guideId)).setup();
        }
        Await.until(() -> backend.requests().contains("POST /api/guides/103/validate-attendee/"));
        // However many guides were opened, the backend must have received exactly one
        // register-user POST.
        assertEquals(1, Collections.frequency(backend.requests(), "POST /service/v2/register-user/"));
    }

    @Test
    public void loginDialogsAndSignUpFork() throws Exception {
        DownloadedGuide.install(context);
        // A plain AppCompatActivity only hosts the dialog. Pressing its positive button must start
        // the sign-up fork screen.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new LoginRequiredDialogBuilder(host).show();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(SignUpForkActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A wrong password keeps the sign-in screen open and shows a toast.
        Activity fork = signIn("alice@example.com", "nope-nope");
        assertFalse(fork.isFinishing());
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // An account that must change its password is sent on to InviteChangePasswordActivity.
        fork = signIn("carol@example.com", "temp4321");
        assertEquals(InviteChangePasswordActivity.class.getName(), shadowOf(fork).getNextStartedActivity().getComponent().getClassName());
        fork = signIn("alice@example.com", "riverside1");
        assertTrue(fork.isFinishing());
        assertEquals("alice@example.com", GlobalsUtil.CURRENT_USER.getEmail());

        // The logout warning text depends on whether a guide is set: the first pass has none, and
        // the second uses guide101.
        for (boolean inGuide : new boolean[]{false, true}) {
            GlobalsUtil.setGuide(inGuide ? GuideSet.get().get("guide101") : null);
            new LogoutWarningDialogBuilder(host, null, null).show();
            TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(context.getString(inGuide ? R.string.INVITE_ONLY_GUIDE_LOGOUT_WARNING_DIALOG_MESSAGE
                    : R.string.INVITE_ONLY_GUIDE_LOGOUT_WARNING_DIALOG_MESSAGE_OUTSIDE_GUIDES), message.getText().toString());
        }
    }
}
