/*
 * Prefills the email field from the extra. A click on the action sends the trimmed field text as a
 * plain-text body through ApiUtil's API. The answer arrives in a callback: success shows a toast,
 * sets RESULT_OK and closes the screen, while an error answer or a network failure only shows a
 * toast and leaves the screen open so the user can try again.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.network.ApiUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to mail a password reset link to the email given (filled in from the extra).
 */
public class ResetPasswordActivity extends AppCompatActivity {
    private static final String EMAIL = "email";

    private EditText email;

    /**
     * The caller's onActivityResult sees RESULT_OK only after the server has accepted the request;
     * backing out gives the default canceled result.
     */
    public static void startForResult(Activity activity, String email, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ResetPasswordActivity.class).putExtra(EMAIL, email), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        email = (EditText) findViewById(R.id.email);
        // A missing extra gives null here, which leaves the field empty.
        email.setText(getIntent().getStringExtra(EMAIL));
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Only surrounding spaces are trimmed; an empty field is still sent, as an empty body.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), email.getText().toString().trim());
        ApiUtil.newApi(this).resetPassword(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(ResetPasswordActivity.this, R.string.RESET_PASSWORD_SENT, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ResetPasswordActivity.this, R.string.UNKNOWN_ERROR, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ResetPasswordActivity.this, R.string.ERROR_CHECK_CONNECTION, Toast.LENGTH_LONG).show();
            }
        });
    }
}
