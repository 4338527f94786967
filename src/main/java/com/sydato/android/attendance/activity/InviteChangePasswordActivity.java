/*
 * Asks a signed-in user for a new password to replace the one they signed in with, then completes
 * sign-in. createIntent carries the parcelable sign-in data and that password. onCreateAccount
 * checks the new password locally and, if it passes, sends both passwords with the user's JWT to
 * the change-password endpoint. This class is the Retrofit callback: a successful reply with a
 * token stores it on the data, marks the user signed in and finishes with RESULT_OK, while
 * failures show a Snackbar. Leaving by back finishes with RESULT_CANCELED.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydato.android.R;
import com.sydato.android.attendance.model.AuthResponse;
import com.sydato.android.attendance.model.ChangePasswordBody;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.component.ComponentProgressIndeterminateOverlay;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.util.AppStateUtil;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;

public class InviteChangePasswordActivity extends AppCompatActivity implements retrofit2.Callback<AuthResponse> {

    private static final String KEY_DATA = "data";
    private static final String KEY_ORIGINAL_PASSWORD = "originalPassword";

    @BindView(R.id.action) @SuppressWarnings("WeakerAccess") ComponentButton action;
    @BindView(R.id.back) @SuppressWarnings("WeakerAccess") ImageView back;
    @BindView(R.id.loadingOverlay) @SuppressWarnings("WeakerAccess") ComponentProgressIndeterminateOverlay loadingOverlay;
    @BindView(R.id.newPassword) @SuppressWarnings("WeakerAccess") EditText newPassword;
    @BindView(R.id.activity_invite_change_password) View view;

    /**
     * Built at construction from the shared RetrofitProvider.
     */
    private AttendanceApi api = RetrofitProvider.newBuilderApi(AttendanceApi.class);

    private String currentPassword;
    private UserSignInResponse.Data data;

    public static Intent createIntent(Context context, UserSignInResponse.Data data, String password) {
        Intent intent = new Intent(context, InviteChangePasswordActivity.class);
        intent.putExtra(KEY_DATA, data);
        intent.putExtra(KEY_ORIGINAL_PASSWORD, password);
        return intent;
    }

    @OnClick @SuppressWarnings("unused")
    public void onBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the back image, so the result is
        // RESULT_CANCELED either way.
        onBack();
    }

    @OnClick @SuppressWarnings("unused")
    public void onCreateAccount() {
        // The new password needs at least 8 characters, at least one letter, at least one
        // character that is neither a letter nor whitespace, and no whitespace at all. For
        // example, "abcdefg1" passes, "abcdefgh" fails for lack of a non-letter, and "abc defg1"
        // fails because of the space.
        if (newPassword.getText().toString().matches("^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$")) {
            loadingOverlay.setVisibility(View.VISIBLE);
            // The overlay stays up until onResponse or onFailure hides it.
            api.changePassword("JWT " + data.getJwt(), new ChangePasswordBody(currentPassword, newPassword.getText().toString())).enqueue(this);

        } else {
            showError(ERROR.DOESNT_MEET_REQUIREMENTS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_change_password);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // Expects the extras that createIntent writes.
        data = extras.getParcelable(KEY_DATA);

        currentPassword = extras.getString(KEY_ORIGINAL_PASSWORD);
    }

    @Override
    public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
        loadingOverlay.setVisibility(View.GONE);

        if (!response.isSuccessful() || response.body() == null) {
            // A 400 reply is read as the new password matching the current one; any other failure,
            // or a success with no body, counts as an unknown error.
            if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                showError(ERROR.PASSWORD_MATCHES_TEMPORARY);
            } else {
                showError(ERROR.UNKNOWN_ERROR);
            }
        } else {
            // A successful body with an empty token hides the overlay but leaves the screen open
            // with no message.
            if (!TextUtils.isEmpty(response.body().jwt)) {
                data.setJwt(response.body().jwt);
                // The data's JWT is replaced with the new token before the signed-in state is
                // recorded.
                AppStateUtil.onUserSignedIn(data, this);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onFailure(Call<AuthResponse> call, Throwable t) {
        loadingOverlay.setVisibility(View.GONE);
        showError(ERROR.CHECK_CONNECTION);
    }

    private void showError(ERROR error) {
        String errorMessage = "";

        switch (error) {
            case PASSWORD_MATCHES_TEMPORARY:
                errorMessage = getString(R.string.CHANGE_PASSWORD_ERROR_MATCHES_EXISTING);
                break;
            case DOESNT_MEET_REQUIREMENTS:
                errorMessage = getString(R.string.PASSWORD_REQUIREMENTS_WARNING);
                break;
            case UNKNOWN_ERROR:
                errorMessage = getString(R.string.UNKNOWN_ERROR);
                break;
            case CHECK_CONNECTION:
                errorMessage = getString(R.string.ERROR_CHECK_CONNECTION);
                break;
        }

        Snackbar.make(view, errorMessage, Snackbar.LENGTH_LONG).show();
    }

    private enum ERROR {
        PASSWORD_MATCHES_TEMPORARY,
        DOESNT_MEET_REQUIREMENTS,
        UNKNOWN_ERROR,
        CHECK_CONNECTION
    }
}
