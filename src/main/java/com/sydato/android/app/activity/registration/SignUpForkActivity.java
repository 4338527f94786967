/*
 * Collects an email and a password and hands them to an InviteLoginManager, which reports back
 * through the four Listener callbacks this activity implements. Success closes the screen. A
 * server or network failure shows its message, or a generic error, in a toast. A badly formed
 * email or an empty password shows one fixed toast, whatever the error type. A required password
 * change opens the change-password screen and closes this one.
 */
package com.sydato.android.app.activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.attendance.util.InviteLoginManager;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.ApiUtil;

/**
 * Sign-in with an email and password; it closes once the user is signed in.
 */
public class SignUpForkActivity extends AppCompatActivity implements InviteLoginManager.Listener {
    private EditText email;
    private EditText password;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SignUpForkActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_fork);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        // Built once in onCreate with this activity as both context and listener, and captured by
        // the click handler, so each tap sends a new login request.
        final InviteLoginManager loginManager = new InviteLoginManager(this, this, ApiUtil.newApi(this));
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginManager.login(email.getText().toString(), password.getText().toString());
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void onLoginFailure(ErrorResponse.TYPE type, String message) {
        // The message is null when the failure carried none, for example a network Throwable
        // without a message, and the generic string is shown then.
        Toast.makeText(this, message != null ? message : getString(R.string.UNKNOWN_ERROR), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCredentialsFormatError(CredentialsInteractor.FORMAT_ERROR_TYPE errorType) {
        Toast.makeText(this, R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data data, String originalPassword) {
        // The typed password is passed on as the current password for the change, and finishing
        // keeps sign-in off the back stack.
        startActivity(InviteChangePasswordActivity.createIntent(this, data, originalPassword));
        finish();
    }
}
