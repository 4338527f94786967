/*
 * Shows the invite screen for one guide, fed by one of three intent shapes built by the
 * createIntent overloads. onCreate binds the view and pushes the download method, category and
 * code extras into it. It then fills in the guide details: from a bundled GuideDetails when the
 * intent carries one, otherwise from a downloaded guide named by a guide id and URL. Either path
 * sets the details, the guide URL and finally the view's initial state. The activity closes on a
 * CloseGuideInviteEvent from the default EventBus while it is resumed.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.attendance.event.CloseGuideInviteEvent;
import com.sydato.android.attendance.ui.GuideInviteView;
import com.sydato.android.attendance.util.GuideDetailsBundler;
import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

public class GuideInviteActivity extends ObservableActivity{
    /**
     * Taken once at construction and used for both the downloaded check and the lookup.
     */
    private final GuideSet guideSet = GuideSet.get();

    private static final String BUNDLE_KEY = "guideDetails";
    private static final String DOWNLOAD_METHOD_KEY = "downloadMethod";
    private static final String CATEGORY_KEY = "category";
    private static final String CODE_KEY = "code";

    private static final String GUIDE_ID_KEY = "guideId";
    private static final String GB_URL_KEY = "gbUrl";

    private String downloadMethod;
    private String category;

    @BindView(R.id.guideInviteView) @SuppressWarnings("WeakerAccess") GuideInviteView view;

    public static void start(Context context, GuideDetails guideDetails, String downloadMethod, String category) {
        Intent intent = createIntent(context, guideDetails, downloadMethod, category);
        context.startActivity(intent);
    }

    /**
     * Sets no category extra, so the view's category is set to null.
     */
    public static Intent createIntent(Context context, String code, GuideDetails guideDetails, String downloadMethod) {
        Intent intent = new Intent(context, GuideInviteActivity.class);
        intent.putExtra(BUNDLE_KEY, new GuideDetailsBundler().toBundle(guideDetails));
        intent.putExtra(DOWNLOAD_METHOD_KEY, downloadMethod);
        intent.putExtra(CODE_KEY, code);
        return intent;
    }

    /**
     * Sets no code extra, so the view's code is then null.
     */
    public static Intent createIntent(Context context, GuideDetails guideDetails, String downloadMethod, String category) {
        Intent intent = new Intent(context, GuideInviteActivity.class);
        intent.putExtra(BUNDLE_KEY, new GuideDetailsBundler().toBundle(guideDetails));
        intent.putExtra(DOWNLOAD_METHOD_KEY, downloadMethod);
        intent.putExtra(CATEGORY_KEY, category);
        return intent;
    }

    /**
     * Carries no bundle, so onCreate takes the fetchGuideDetails path, which needs both the id and
     * the URL.
     */
    public static Intent createIntent(Context context, GuideUri params, String downloadMethod, String category) {
        Intent intent = new Intent(context, GuideInviteActivity.class);
        intent.putExtra(GUIDE_ID_KEY, params.guideId);
        intent.putExtra(GB_URL_KEY, params.guideUri);
        intent.putExtra(DOWNLOAD_METHOD_KEY, downloadMethod);
        intent.putExtra(CATEGORY_KEY, category);
        return intent;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void onEventMainThread(CloseGuideInviteEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // Unregisters before calling super.onPause, the reverse of the order used in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_guide_invite);
        ButterKnife.bind(this);

        extractIntentExtras();

        // Only the presence of the key is checked here; if the key maps to a null bundle,
        // extractGuideDetails sets nothing, not even the initial state.
        if (hasBundledGuideDetails()) {
            extractGuideDetails();
        } else {
            fetchGuideDetails();
        }
    }

    private void setDetails(GuideDetails guideDetails) {
        view.setGuideDetails(guideDetails);
    }

    private void setGbUrl(String gbUrl) {
        view.setGbUrl(gbUrl);
    }

    private void setDownloadMethod(String downloadMethod) {
        view.setDownloadMethod(downloadMethod);
    }

    private void setCategory(String category) {
        view.setCategory(category);
    }

    private void setCode(String code) {
        view.setCode(code);
    }

    private void extractIntentExtras() {
        Intent intent = getIntent();
        setDownloadMethod(intent.getStringExtra(DOWNLOAD_METHOD_KEY));
        setCategory(intent.getStringExtra(CATEGORY_KEY));
        setCode(intent.getStringExtra(CODE_KEY));
    }

    private void extractGuideDetails() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(GuideInviteActivity.BUNDLE_KEY);

        if (bundle != null) {
            GuideDetails guideDetails = new GuideDetailsBundler().fromBundle(bundle);
            setDetails(guideDetails);
            setGbUrl("guidebook://guide/" + guideDetails.getId() + "/");
            setInitialState();
        }
    }

    private void fetchGuideDetails() {
        Intent intent = getIntent();
        // -1 marks a missing id and matches the check below.
        int guideId = intent.getIntExtra(GUIDE_ID_KEY, -1);
        String gbUrl = intent.getStringExtra(GB_URL_KEY);

        if (guideId == -1) {
            throw new RuntimeException("No guide ID provided in intent!");
        }

        if (TextUtils.isEmpty(gbUrl)) {
            throw new RuntimeException("No GBURL provided in intent!");
        }

        // The id must belong to a downloaded guide; otherwise there is no source for the details
        // here, and onCreate fails with a RuntimeException.
        if (isGuideDownloaded(guideId)) {
            fetchGuideDetailsDownloaded(guideId, gbUrl);
        } else {
            throw new RuntimeException("No guide details provided and guide specified isn't downloaded!");
        }
    }

    private boolean isGuideDownloaded(int guideId) {
        return guideSet.getDownloadedWithId(guideId) != null;
    }

    private void fetchGuideDetailsDownloaded(int guideId, String gbUrl) {
        // This cannot be null, since fetchGuideDetails checked isGuideDownloaded for the same id
        // first.
        Guide guide = guideSet.getDownloadedWithId(guideId);
        setDetails(guide.toGuideDetails());
        setGbUrl(gbUrl);
        setInitialState();
    }

    private boolean hasBundledGuideDetails() {
        return getIntent().hasExtra(GuideInviteActivity.BUNDLE_KEY);
    }

    private void setInitialState() {
        view.setInitialState();
    }
}
