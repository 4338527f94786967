/*
 * Validates the credentials locally, then posts them as a multipart login request and maps the
 * asynchronous reply onto one Listener callback. A format error stops before any network call. A
 * successful reply with data either asks for a password change, passing back the typed password,
 * or records the signed-in user through AppStateUtil and reports success. A 400 or 401 reply is
 * decoded into an ErrorResponse. Any other reply, and any transport failure, becomes an UNKNOWN
 * failure.
 */
package com.sydato.android.attendance.util;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sydato.android.app.activity.registration.CredentialsInteractor;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.LoginResponse;
import com.sydato.android.util.AppStateUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs in with an email and password; the result comes back through the Listener.
 */
public class InviteLoginManager {
    public interface Listener {
        void onLoginSuccess();

        void onLoginFailure(ErrorResponse.TYPE type, String message);

        void onCredentialsFormatError(CredentialsInteractor.FORMAT_ERROR_TYPE errorType);

        void onNeedPasswordChange(UserSignInResponse.Data data, String originalPassword);
    }

    /**
     * Each multipart part is sent as plain text.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");

    private final Context context;
    private final Listener listener;
    private final AccountApi api;

    public InviteLoginManager(Context context, Listener listener, AccountApi api) {
        this.context = context;
        this.listener = listener;
        this.api = api;
    }

    /**
     * A signed-in user is stored unless the server asks for a new password first.
     */
    public void login(String email, final String password) {
        CredentialsInteractor.FORMAT_ERROR_TYPE formatError = CredentialsInteractor.check(email, password);
        if (formatError != null) {
            listener.onCredentialsFormatError(formatError);
            return;
        }
        // The trimmed email is sent, matching the form that passed the format check, while the
        // password is sent exactly as typed.
        JsonObject credentials = new JsonObject();
        credentials.addProperty("email", email.trim());
        credentials.addProperty("password", password);
        // There are three parts: the literal "email", the app's package name, and the credentials
        // serialised as a JSON string.
        api.login(RequestBody.create(TEXT, "email"), RequestBody.create(TEXT, context.getPackageName()),
                RequestBody.create(TEXT, credentials.toString())).enqueue(new Callback<LoginResponse>() {
            // Retrofit delivers this callback on the Android main thread, so listeners may update
            // views directly.
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // All three checks are needed. A 2xx reply can still lack a body or data; it then
                // fails the status checks below and ends as an UNKNOWN failure carrying the HTTP
                // status message.
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    UserSignInResponse.Data data = response.body().data;
                    // The user is not stored in this branch; the listener gets the data and the
                    // original password for the change.
                    if (data.isPasswordChangeRequired()) {
                        listener.onNeedPasswordChange(data, password);
                    } else {
                        // The user is recorded before the listener hears of success, so the
                        // listener already sees a signed-in state.
                        AppStateUtil.onUserSignedIn(data, context);
                        listener.onLoginSuccess();
                    }
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ErrorResponse error = parseError(response);
                    listener.onLoginFailure(error.getType(), error.getMessage());
                } else {
                    listener.onLoginFailure(ErrorResponse.TYPE.UNKNOWN, response.message());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // t.getMessage() may be null, and the listener then gets null as the message.
                listener.onLoginFailure(ErrorResponse.TYPE.UNKNOWN, t.getMessage());
            }
        });
    }

    /**
     * Falls back to an UNKNOWN error with the HTTP status message when the error body is missing,
     * unreadable or not ErrorResponse JSON. A null errorBody throws NullPointerException, caught
     * as a RuntimeException, and Gson returns null for an empty body.
     */
    private ErrorResponse parseError(Response<?> response) {
        try {
            ErrorResponse error = RetrofitProvider.getGson().fromJson(response.errorBody().string(), ErrorResponse.class);
            if (error != null) {
                return error;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return new ErrorResponse(ErrorResponse.TYPE.UNKNOWN, response.message());
    }
}
