/*
 * Declares the attendance endpoints as a Retrofit interface. Each method returns a Call that does
 * nothing until the caller enqueues or executes it. All requests are POSTs, with guide ids
 * substituted into the path and request objects sent as bodies.
 */
package com.sydato.android.attendance.util;

import com.sydato.android.attendance.model.AuthResponse;
import com.sydato.android.attendance.model.ChangePasswordBody;
import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.attendance.model.ResendInviteBody;
import com.sydato.android.attendance.model.ValidateEmailBody;
import com.sydato.android.attendance.model.ValidationResponse;
import com.sydato.android.rest.GBAPI;
import com.sydato.android.rest.GBAuthAPI;
import com.sydato.android.rest.Retry;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AttendanceApi {

    @GBAuthAPI
    @Retry(count = 3, delay = 5, backoff = 4)
    @POST("/service/v2/register-user/")
    Call<ResponseBody> registerUser(@Body RegisterUserBody registerUserBody);

    /**
     * GuideAccessManager uses only the status code of this call: 200 grants access, while 401 or
     * 404 revokes it.
     */
    @POST("/api/guides/{guide_id}/validate-attendee/")
    @GBAuthAPI
    Call<ResponseBody> validateAttendee(@Path("guide_id") int guideId);

    @POST("/api/guides/{guide_id}/validate-attendee-email/")
    @GBAPI
    Call<ValidationResponse> validateAttendeeEmail(@Path("guide_id") int guideId, @Body ValidateEmailBody body);

    @POST("/api/attendees-list/resend-invite-email/")
    @GBAPI
    Call<ResponseBody> resendInviteEmail(@Body ResendInviteBody body);

    /**
     * The Authorization header value is passed in by the caller on each call.
     */
    @POST("/api/auth/change-password/")
    @GBAPI
    Call<AuthResponse> changePassword(@Header("Authorization") String authString, @Body ChangePasswordBody body);
}
