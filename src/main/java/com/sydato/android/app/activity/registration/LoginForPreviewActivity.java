/*
 * Offers two ways off this screen. The main action opens the sign-in screen and closes this one,
 * and the secondary action only closes it. The start method packs the guide id and the launch link
 * into the intent as extras.
 */
package com.sydato.android.app.activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sydato.android.R;

/**
 * Shown after a preview guide is downloaded by a signed-out user: an invitation to sign in, or to
 * skip it.
 */
public class LoginForPreviewActivity extends AppCompatActivity {
    public static final String GUIDE_ID = "guideId";
    public static final String LAUNCH_URI = "launchUri";

    /**
     * The guide id goes in as a long extra, so a reader has to use getLongExtra with the same key.
     */
    public static void start(Context context, long guideId, String launchUri) {
        context.startActivity(new Intent(context, LoginForPreviewActivity.class)
                .putExtra(GUIDE_ID, guideId)
                .putExtra(LAUNCH_URI, launchUri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_for_preview);
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing right after starting sign-in keeps this screen off the back stack, so
                // Back from sign-in does not come here again.
                SignUpForkActivity.start(LoginForPreviewActivity.this);
                finish();
            }
        });
        findViewById(R.id.secondaryAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
