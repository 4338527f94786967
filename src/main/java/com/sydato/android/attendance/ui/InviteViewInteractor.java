/*
 * Wraps the network calls behind the invite screen and turns each HTTP outcome into one Listener
 * callback. Three requests go through AttendanceApi, all for the guide id fixed at construction:
 * checking a signed-in user's access, checking an email against the guide's whitelist, and
 * resending the invite. Logins go through an InviteLoginManager created here with this object as
 * its listener, and its results are forwarded to the same Listener. The access check also records
 * its outcome for the given user in GuideAccessManager.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;

import com.sydato.android.app.activity.registration.CredentialsInteractor;
import com.sydato.android.attendance.model.ResendInviteBody;
import com.sydato.android.attendance.model.ValidateEmailBody;
import com.sydato.android.attendance.model.ValidationResponse;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.InviteLoginManager;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.model.User;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteViewInteractor implements InviteLoginManager.Listener {
    /**
     * Implemented by InviteView. Each AttendanceApi request ends in exactly one callback of its
     * group.
     */
    public interface Listener {
        void onUserOnWhitelist(boolean needsPasswordUpdate);
        void onUserNotOnWhitelist();
        void onUserWhitelistBadData();
        void onUserWhitelistUnknownError();

        void onResendInviteSuccess();
        void onResendInviteFailure();
        void onResendInviteBadData();
        void onResendInviteUnknownFailure();

        void onLoginSuccessful();
        void onLoginSuccessfulChangePassword(UserSignInResponse.Data user, String originalPassword);
        void onLoginFailed();

        void onUserVerified();
        void onUserNotVerified();
        void onUserVerificationError();
    }

    private final AttendanceApi api;
    private final GuideAccessManager guideAccessManager;
    private final Listener listener;
    private final int guideId;
    private final InviteLoginManager loginManager;
    private boolean needsPasswordUpdate;

    public InviteViewInteractor(Context context,
                         AttendanceApi attendanceApi,
                         AccountApi accountApi,
                         Listener listener,
                         GuideAccessManager guideAccessManager,
                         int guideId) {
        this.api = attendanceApi;
        this.listener = listener;
        this.guideId = guideId;
        this.guideAccessManager = guideAccessManager;
        // The login manager reports back to this object, not to the view.
        this.loginManager = new InviteLoginManager(context, this, accountApi);
    }

    public void verifyUser(final User user) {
        // Retrofit delivers these callbacks on the Android main thread, so the listener may update
        // views directly.
        api.validateAttendee(guideId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Example: 200 stores access as granted, and 401 or 404 store it as denied. Any
                // other code, such as 500, leaves the stored access unchanged and reports an
                // error.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    guideAccessManager.setAccess(guideId, user, true);
                    listener.onUserVerified();
                } else if (
                        response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                        response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    guideAccessManager.setAccess(guideId, user, false);
                    listener.onUserNotVerified();
                } else {
                    listener.onUserVerificationError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A network failure is reported the same way as an unexpected status code.
                throwable.printStackTrace();
                listener.onUserVerificationError();
            }
        });
    }

    public void verifyEmailAddress(String emailAddress) {
        // Mapping: 200 with a body means whitelisted, passing on the body's password-change flag.
        // 400 means bad data and 404 means not whitelisted. Any other code or a network failure is
        // an unknown error.
        api.validateAttendeeEmail(guideId, new ValidateEmailBody(emailAddress)).enqueue(new Callback<ValidationResponse>() {
            @Override
            public void onResponse(Call<ValidationResponse> call, Response<ValidationResponse> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // A 200 with an empty body is reported as an unknown error.
                    if (response.body() != null) {
                        listener.onUserOnWhitelist(response.body().isPasswordChangeNeeded());
                    } else {
                        listener.onUserWhitelistUnknownError();
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    listener.onUserWhitelistBadData();
                } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    listener.onUserNotOnWhitelist();
                } else {
                    listener.onUserWhitelistUnknownError();
                }
            }

            @Override
            public void onFailure(Call<ValidationResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                listener.onUserWhitelistUnknownError();
            }
        });
    }

    public void resendInviteEmail(String emailAddress) {
        // The guide id travels in the request body with the email. 404 goes to
        // onResendInviteFailure, while other codes and network failures go to the unknown-failure
        // callback.
        api.resendInviteEmail(new ResendInviteBody(guideId, emailAddress)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    listener.onResendInviteSuccess();
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    listener.onResendInviteBadData();
                } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    listener.onResendInviteFailure();
                } else {
                    listener.onResendInviteUnknownFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                listener.onResendInviteUnknownFailure();
            }
        });
    }

    public void login(String emailAddress, String password, boolean needsPasswordUpdate) {
        this.needsPasswordUpdate = needsPasswordUpdate;
        // Results arrive later through the InviteLoginManager callbacks below.
        loginManager.login(emailAddress, password);
    }

    @Override
    public void onLoginSuccess() {
        listener.onLoginSuccessful();
    }

    @Override
    public void onLoginFailure(ErrorResponse.TYPE type, String message) {
        // Server errors and local format errors both collapse into onLoginFailed; the error type
        // and message are not passed on.
        listener.onLoginFailed();
    }

    @Override
    public void onCredentialsFormatError(CredentialsInteractor.FORMAT_ERROR_TYPE errorType) {
        listener.onLoginFailed();
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data data, String originalPassword) {
        // The sign-in data and the typed password go unchanged to the view, which hands them to
        // the change-password screen.
        listener.onLoginSuccessfulChangePassword(data, originalPassword);
    }
}
