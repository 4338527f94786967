/*
 * Keeps a cache of which user may open which invite-only guide and refreshes it from the
 * validateAttendee endpoint. Grants are stored as true booleans in a private SharedPreferences
 * file keyed by guide and user id. A revoked grant is removed rather than stored as false. Server
 * checks update the cache and post sticky granted or revoked events, and an optional callback
 * receives the result, falling back to the cache when a request fails. As a SessionState observer,
 * an empty value clears every grant, while any other value rechecks all downloaded invite-only
 * guides.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.attendance.event.GuideAccessGrantedEvent;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.model.User;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideAccessManager implements SmartObserver<String> {

    private static final String SHARED_PREFS_NAME = "GuidePermission";
    /**
     * Guide id comes first, then user id; guide 42 and user 7 give "42:7".
     */
    private static final String SHARED_PREFS_KEY = "%d:%d";

    private static GuideAccessManager INSTANCE;

    /**
     * Lazy singleton without synchronization, so it is meant to be called from a single thread; it
     * is built anew when the application changes (as in GuideSet.get()).
     */
    public static GuideAccessManager get() {

        // A differing application instance causes a new manager to be built, and that new instance
        // registers itself with SessionState in its constructor.
        if (INSTANCE == null || INSTANCE.context != GuidebookApplication.INSTANCE) {
            INSTANCE = new GuideAccessManager(GuidebookApplication.INSTANCE);
        }

        return INSTANCE;
    }

    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final AttendanceApi api;
    private final SessionState sessionState;

    private GuideAccessManager(Context applicationContext) {
        context = applicationContext;
        sharedPreferences = applicationContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        sessionState = SessionState.getInstance(applicationContext);
        sessionState.addObserver(this);
    }

    public void setAccess(Guide guide, User user, boolean allowed) {

        if (guide == null || user == null) {
            return;
        }

        setAccess(guide.getGuideId(), user, allowed);
    }

    public void setAccess(int guideId, User user, boolean allowed) {

        // Zero is treated as no guide, so both id 0 and a missing user make this a no-op.
        if (guideId == 0 || user == null) {
            return;
        }

        String key = generateKey(guideId, user);
        // The old value is read before editing so that a real revoke can be told apart from
        // removing a key that was never set.
        boolean previousPermission = sharedPreferences.getBoolean(key, false);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (allowed) {
            editor.putBoolean(key, allowed);
        } else {
            // Removing instead of writing false means a key that is present always holds true.
            editor.remove(key);
        }
        editor.apply();

        // If there was a change, notify.
        if (!allowed && previousPermission) {
            new GuideAccessRevokedEvent(guideId).post();
        }
    }

    public boolean currentUserHasAccess(Guide guide) {
        return hasAccess(guide, GlobalsUtil.CURRENT_USER);
    }

    public boolean currentUserHasAccess(int guideId) {
        return hasAccess(guideId, GlobalsUtil.CURRENT_USER);
    }

    public boolean currentUserHasAccess(GuideDetails details) {
        return hasAccess(details, GlobalsUtil.CURRENT_USER);
    }


    public boolean hasAccess(Guide guide, User user) {

        if (guide == null) {
            return false;
        }

        if (!guide.getLoginRequired()) {
            // Open guide is always accessible.
            return true;
        } else {
            // Invite-only guide requires user permission to open.
            return hasAccess(guide.getGuideId(), user);
        }
    }

    public boolean hasAccess(int guideId, User user) {

        if (guideId == 0 || user == null) {
            return false;
        }

        String key = generateKey(guideId, user);
        // A missing key reads as false, so a guide that was never checked counts as not
        // accessible.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * This mirrors hasAccess(Guide, User) but narrows the Long id to int, so getId must be
     * non-null for login-required details.
     */
    public boolean hasAccess(GuideDetails details, User user) {

        if (details == null) {
            return false;
        }

        if (!details.isLoginRequired()) {
            // Open guide is always accessible.
            return true;
        } else {
            // Invite-only guide requires user permission to open.
            return hasAccess(details.getId().intValue(), user);
        }

    }

    /**
     * Only invite-only guides trigger a server check. That check runs with no callback, so its
     * only effects are the cache and the events.
     */
    public void onGuideOpened(Guide guide) {
        if (guide.getInviteOnly()) {
            checkGuideAccess(guide);
        }
    }

    public void onAppOpened() {
        checkAllGuides();
    }

    /**
     * Returns true if any downloaded invite-only guide has a stored grant for this user. Guides
     * not on the device are not consulted.
     */
    public boolean userHasLoginRequiredGuides(User user) {
        List<Guide> loginRequiredGuides = getDownloadedLoginRequiredGuides();
        for (Guide guide : loginRequiredGuides) {
            String key = generateKey(guide.getGuideId(), user);
            if (sharedPreferences.getBoolean(key, false)) {
                return true;
            }
        }
        return false;
    }

    private void clearAccess() {
        List<Guide> loginRequiredGuides = getDownloadedLoginRequiredGuides();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in the file for all users, not only the keys of the guides
        // listed above.
        editor.clear();
        for (Guide guide : loginRequiredGuides) {
            // A sticky revoked event is posted for each downloaded invite-only guide, whether or
            // not it had a grant.
            new GuideAccessRevokedEvent(guide.getGuideId()).postSticky();
        }
        editor.apply();
    }

    private List<Guide> getDownloadedLoginRequiredGuides() {
        List<Guide> downloadedLoginRequiredGuides = new ArrayList<>();

        // Downloaded guides are taken from GuideSet, and only those flagged invite-only are kept.
        for (Guide guide : GuideSet.get()) {
            if (guide.getInviteOnly()) {
                downloadedLoginRequiredGuides.add(guide);
            }
        }
        return downloadedLoginRequiredGuides;
    }

    public void checkGuideAccess(Guide guide) {
        checkGuideAccess(guide, true, null);
    }

    public void checkGuideAccess(Guide guide, boolean allowCacheOnFailure, final GuideAccessCallback guideAccessCallback) {
        checkGuideAccess(guide.getGuideId(), allowCacheOnFailure, guideAccessCallback);
    }

    public void checkGuideAccess(final int guideId,
                                 final boolean allowCacheOnFailure,
                                 final GuideAccessCallback guideAccessCallback) {

        // With no user logged in, no request is made. A plain revoked event is posted, and the
        // callback gets false marked as not cached.
        if (GlobalsUtil.CURRENT_USER == null) {
            // If user is logged out.
            EventBus.getDefault().post(new GuideAccessRevokedEvent(guideId));
            if (guideAccessCallback != null) {
                guideAccessCallback.onUserAccessResult(false, false);
            }
        } else {

            // The request completes asynchronously, so setAccess and the events run after this
            // method returns and read CURRENT_USER at that later time.
            api.validateAttendee(guideId).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    boolean hasAccess = false;
                    // Other status codes leave the cache untouched, post no event and are handled
                    // as a failed request.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        // User not logged in or not an attendee.
                        setAccess(guideId, GlobalsUtil.CURRENT_USER, false);
                        // Broadcast revoked access event.
                        new GuideAccessRevokedEvent(guideId).postSticky();
                    } else if (response.code() == HttpURLConnection.HTTP_OK) {
                        // User logged in and is an attendee.
                        hasAccess = true;
                        setAccess(guideId, GlobalsUtil.CURRENT_USER, true);
                        // Broadcast granted access event.
                        new GuideAccessGrantedEvent(guideId).postSticky();
                    } else {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        // Returning here stops the callback from being called a second time, since
                        // onFailure has already reported to it.
                        return;
                    }
                    if (guideAccessCallback != null) {
                        guideAccessCallback.onUserAccessResult(hasAccess, false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Without a callback, a failure changes nothing beyond the printed trace.
                    t.printStackTrace();
                    if (guideAccessCallback != null) {
                        // Because false is never stored, a present key means a grant, so the
                        // cached fallback reports true with isCached set. With no key, or with
                        // caching disallowed, the callback gets an error instead.
                        if (allowCacheOnFailure && containsAccessInfo(guideId, GlobalsUtil.CURRENT_USER)) {
                            // If we had prior info in SharedPreferences we can use that as a fall-back.
                            boolean hasAccess = currentUserHasAccess(guideId);
                            guideAccessCallback.onUserAccessResult(hasAccess, true);
                        } else {
                            // Report the error.
                            guideAccessCallback.onUserAccessError();
                        }
                    }
                }
            });
        }
    }

    private void checkAllGuides() {
        List<Guide> loginRequiredGuides = getDownloadedLoginRequiredGuides();
        for (Guide guide : loginRequiredGuides) {
            // Sends one request per guide, each with the default cache fallback and no callback.
            checkGuideAccess(guide);
        }
    }

    private boolean containsAccessInfo(int guideId, User user) {
        if (user == null) {
            return false;
        }
        String key = generateKey(guideId, user);
        // contains is used rather than getBoolean so a missing key is not mistaken for a stored
        // answer.
        return sharedPreferences.contains(key);
    }

    private String generateKey(int guideId, User user) {
        return generateKey(guideId, user.getId());
    }

    private String generateKey(int guideId, int userId) {
        return String.format(SHARED_PREFS_KEY, guideId, userId);
    }

    /**
     * onUserAccessResult reports a decision, with isCached true only when it came from
     * SharedPreferences after a failed request. onUserAccessError means no decision could be made.
     */
    public interface GuideAccessCallback {

        void onUserAccessResult(boolean hasAccess, boolean isCached);

        void onUserAccessError();

    }

    @Override
    public void update(String data) {
        // TextUtils.isEmpty also covers null, so a null value clears access as well.
        if (TextUtils.isEmpty(data)) {
            clearAccess();
        } else {
            checkAllGuides();
        }
    }
}
