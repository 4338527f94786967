/*
 * Registers the current user with the server for a guide the first time a non-invite-only guide is
 * opened, once per user and guide on this device. A SharedPreferences entry keyed by user and
 * guide id records each successful registration. pendingGuideIds links each in-flight Call to its
 * guide so the response marks the right one. Session updates retry registration for the guide that
 * is currently open.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterUserManager implements SmartObserver<String>, Callback<ResponseBody> {

    private static final String SHARED_PREFS_NAME = "RegisterUser";
    /**
     * User id comes first, then guide id; user 7 and guide 42 give "7_42".
     */
    private static final String SHARED_PREFS_KEY = "%d_%d";

    private final SharedPreferences sharedPreferences;

    private AttendanceApi api = RetrofitProvider.newBuilderApi(AttendanceApi.class);

    /** The guide each registration request in flight is for. */
    private final Map<Call<ResponseBody>, Integer> pendingGuideIds = new HashMap<>();

    public RegisterUserManager(Context applicationContext) {
        sharedPreferences = applicationContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SessionState.getInstance(applicationContext).addObserver(this);
    }

    public void onGuideOpened(Guide guide) {

        if (GlobalsUtil.CURRENT_USER == null || guide == null) {
            return;
        }

        // Invite-only guides are skipped, and so is any pair that is already marked. Opening the
        // guide again before the response arrives sends another request, since nothing is marked
        // yet.
        if (shouldRegister(GlobalsUtil.CURRENT_USER.getId(), guide)) {
            Call<ResponseBody> call = api.registerUser(new RegisterUserBody(guide));
            pendingGuideIds.put(call, guide.getGuideId());
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // The guide marked is the one the request was made for, whichever guide is open now.
        Integer guideId = pendingGuideIds.remove(call);
        // Only a successful response marks the pair, so a failed or rejected request is retried on
        // the next open. The user id is read when the response arrives.
        if (response.isSuccessful() && GlobalsUtil.CURRENT_USER != null && guideId != null) {
            markRegistered(GlobalsUtil.CURRENT_USER.getId(), guideId);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Removing the call here means the map never keeps entries for finished requests.
        pendingGuideIds.remove(call);
        t.printStackTrace();
    }

    @Override
    public void update(String data) {
        // Any SessionState change while a user is logged in and a guide is open reruns
        // onGuideOpened for that guide.
        if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.GUIDE != null) {
            onGuideOpened(GlobalsUtil.GUIDE);
        }
    }

    private String generateKey(int userId, long guideId) {
        return String.format(SHARED_PREFS_KEY, userId, guideId);
    }

    private boolean shouldRegister(int userId, Guide guide) {
        // Any stored key counts as registered; its boolean value is never read.
        return !guide.getSummary().inviteOnly && !sharedPreferences.contains(generateKey(userId, guide.getGuideId()));
    }

    private void markRegistered(int userId, long guideId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(generateKey(userId, guideId), true);
        editor.apply();
    }
}
