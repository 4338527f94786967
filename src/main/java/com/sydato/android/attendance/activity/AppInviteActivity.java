/*
 * Shows the app invite screen for the guide named by the standalone product identifier resource,
 * and closes itself when a CloseGuideInviteEvent is posted on the default EventBus. It listens
 * only between onResume and onPause, so the close event takes effect only while the screen is in
 * the foreground.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.attendance.event.CloseGuideInviteEvent;
import com.sydato.android.attendance.ui.AppInviteView;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

public class AppInviteActivity extends ObservableActivity {

    @BindView(R.id.rootView) @SuppressWarnings("WeakerAccess") AppInviteView view;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppInviteActivity.class);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int guideId) {
        Intent intent = new Intent(context, AppInviteActivity.class);
        return intent;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void onEventMainThread(CloseGuideInviteEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_app_invite);
        ButterKnife.bind(this);

        String guideIdentifier = getResources().getString(R.string.standalone_product_identifier);
        Guide guide = GuideSet.get().get(guideIdentifier);
        // If no guide matches the identifier, the view gets neither guide details nor its initial
        // state.
        if (guide != null) {
            view.setGuideDetails(guide.toGuideDetails());
            view.setInitialState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
