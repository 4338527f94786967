package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sydato.android.activity.ObservableActivity;

/**
 * The discovery home screen, the app's launcher. Redeem mode asks for the passphrase of the guide
 * in its extras.
 */
public class DiscoveryActivity extends ObservableActivity {
    public static final String REDEEM_MODE = "redeemMode";
    public static final String GUIDE_ID = "guideId";
    public static final String DOWNLOAD_CONTEXT = "DOWNLOAD_CONTEXT";

    public static void startRedeemMode(Context context, int guideId, String downloadContext) {
        Intent intent = new Intent(context, DiscoveryActivity.class);
        intent.putExtra(REDEEM_MODE, true);
        intent.putExtra(GUIDE_ID, guideId);
        intent.putExtra(DOWNLOAD_CONTEXT, downloadContext);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
