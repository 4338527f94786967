/*
 * Retrofit interface for sign-in, profile and credential endpoints; paths without a leading slash
 * resolve under the base URL's own path.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.GBAPI;
import com.sydato.android.rest.payload.ChangeCredentialsPayload;
import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.android.rest.response.LoginResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountApi {

    /**
     * No leading slash, so endpoints built on it append to the base URL's path instead of
     * replacing it.
     */
    String PATH = "ua/v1/";

    /**
     * Each field is sent as a raw RequestBody part, so the caller sets its content type and Gson
     * is not involved.
     */
    @GBAPI
    @Multipart
    @POST(PATH + "login/")
    Call<LoginResponse> login(
        @Part("provider") RequestBody provider,
        @Part("bundle") RequestBody bundle,
        @Part("credentials") RequestBody credentials
    );

    @GBAPI
    @GET(PATH + "profile/")
    Call<GetUserProfileResponse> getUserProfile(
        @Header("Authorization") String authorization
    );

    @GBAPI
    @POST(PATH + "profile/account/gb/json/")
    Call<ResponseBody> changeCredentials(
        @Header("Authorization") String authorization,
        @Body ChangeCredentialsPayload payload
    );

    @GBAPI
    @Multipart
    @POST(PATH + "startresetpassword/")
    Call<ResponseBody> resetPassword(
        @Part("email") RequestBody email
    );

    /**
     * Sits outside PATH and sends no body; the token goes only in the Authorization header.
     */
    @GBAPI
    @POST("api/auth/get-jwt-for-auth-user/")
    Call<GetJwtResponse> getJwt(
        @Header("Authorization") String authorization
    );
}
