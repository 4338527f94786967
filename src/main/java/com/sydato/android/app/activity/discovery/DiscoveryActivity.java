/*
 * Started plainly, it is the home screen and rechecks guide access once on a first launch. Started
 * through startRedeemMode, it passes the guide id and download context from its extras to the
 * DiscoveryView and opens code entry. Its pop-up menu either opens sign-up or logs out. Logging
 * out goes through a warning dialog only when the current user has access to a login-required
 * guide. It extends ObservableActivity so that delegates can hear its results and its stop.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.attendance.ui.LogoutWarningDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.PopUpMenuView;
import com.sydato.android.util.GlobalsUtil;

/**
 * The discovery home screen, the app's launcher: opening the app rechecks access to the downloaded
 * invite-only guides. Redeem mode asks for the passphrase of the guide in its extras. Logging out
 * warns first when the user has access to a downloaded login-required guide.
 */
public class DiscoveryActivity extends ObservableActivity implements PopUpMenuView.Listener {
    /**
     * Intent extra keys; startRedeemMode writes them and onCreate reads them.
     */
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
        setContentView(R.layout.activity_discovery);
        Intent intent = getIntent();
        // Redeem mode takes priority, so the access check on app open is skipped on that path.
        if (intent.getBooleanExtra(REDEEM_MODE, false)) {
            DiscoveryView view = (DiscoveryView) findViewById(R.id.discovery);
            // A missing guide id reads as 0.
            view.setGuideForRedeem(intent.getIntExtra(GUIDE_ID, 0), intent.getStringExtra(DOWNLOAD_CONTEXT));
            view.activateCode();
        } else if (savedInstanceState == null) {
            GuideAccessManager.get().onAppOpened();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any item other than sign-in is treated as logout.
        if (item.getItemId() == R.id.menu_sign_in) {
            SignUpForkActivity.start(this);
        } else if (GlobalsUtil.CURRENT_USER != null && GuideAccessManager.get().userHasLoginRequiredGuides(GlobalsUtil.CURRENT_USER)) {
            new LogoutWarningDialogBuilder(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logOut();
                }
            }, null).show();
        } else {
            logOut();
        }
        return true;
    }

    /**
     * Clears the stored session data with an empty string and forgets the current user in memory;
     * both are needed for the logout to hold.
     */
    private void logOut() {
        SessionState.getInstance(this).setData("");
        GlobalsUtil.CURRENT_USER = null;
    }
}
