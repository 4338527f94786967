package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Opens a downloaded guide (the one in the guideId extra): it becomes the current guide, access to
 * an invite-only guide is checked again, a signed-in user is registered for an open guide, and its
 * name, dates and venue are shown.
 */
public class ContainerActivity extends AppCompatActivity {
    public static final String GUIDE_ID = "guideId";

    public static void start(Context context, long guideId) {
        // The extra is stored as an int to match the getIntExtra read in onCreate, so the long id
        // is narrowed here.
        context.startActivity(createIntent(context, (int) guideId));
    }

    public static Intent createIntent(Context context, int guideId) {
        return new Intent(context, ContainerActivity.class).putExtra(GUIDE_ID, guideId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // A missing extra reads as -1.
        Guide guide = GuideSet.get().getDownloadedWithId(getIntent().getIntExtra(GUIDE_ID, -1));
        // The guide becomes current first, and only then are the access check and the registration
        // told that the same guide was opened.
        GlobalsUtil.setGuide(guide);
        GuideAccessManager.get().onGuideOpened(guide);
        ((GuidebookApplication) getApplication()).getRegisterUserManager().onGuideOpened(guide);
        GuideDetails details = guide.toGuideDetails();
        ((TextView) findViewById(R.id.guideTitle)).setText(details.getName());
        ((TextView) findViewById(R.id.guideDate)).setText(DateUtil.formatDateRange(this, details.getStartDate(), details.getEndDate()));
        ((TextView) findViewById(R.id.details_location)).setText(details.getVenue().getDisplayString());
    }
}
