/*
 * Shows the details screen for one guide before download, building its view from a DownloadDetails
 * object that either arrives as a sticky EventBus event or is made empty and filled from intent
 * extras. The static start and makeIntent helpers put extras on the intent and, when given
 * GuideDetails, post the sticky event that extractDownloadDetails removes in onCreate. onCreate
 * closes the screen at once for invite-only guides the current user cannot access. Otherwise it
 * inflates the layout through a DownloadDetailsContext so its child views can read the details.
 * The child DownloadDetailsView calls back into onRetrieveInfo and shouldAutoDownload, and finish
 * slides the content out once before really closing.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.GuideDownloadError;
import com.sydato.android.util.DimensionUtil;

import de.greenrobot.event.EventBus;

public class DownloadDetailsActivity
        extends ObservableActivity
        implements GuideDownloadAdapter.InfoListener
{
    /**
     * Keys for intent extras and saved state; GUIDE_ID is written as an int by the start and
     * makeIntent helpers and read with getIntExtra, but saved with putLong.
     */
    private static final String PARAM_LAUNCH_URI = "LAUNCH_URI";

    private static final String START_GONE = "startGone";

    public static final String URI = "URI";

    public static final String DOWNLOAD_CONTEXT = "DOWNLOAD_CONTEXT";

    public static final String CATEGORY = "CATEGORY";

    private static final String GUIDE_ID = "guideId";

    private static final String REDEEM_CODE = "redeemCode";

    private static final String SHOULD_DISPLAY_PASSPHRASE_REQUIRED_DIALOG = "shouldDisplayPassphraseRequiredDialog";

    private static final String AUTO_DOWNLOAD = "autoDownload";

    private Context context;

    private long guideId;

    private long ownerId;

    private String code;

    private String launchString;

    private String uri;

    private DownloadDetailsView downloadDetailsView;

    private LocationViewCompat locationMapView;

    private View rootView;

    /**
     * True until the first finish runs the slide-out animation; once false, finish closes straight
     * away, so it must be cleared before any finish where rootView may still be null.
     */
    private boolean animateFirst = true;

    /**
     * Whether extractDownloadDetails found a sticky DownloadDetails; passed to
     * DownloadDetailsContext so the view can tell whether it must fetch guide info itself.
     */
    private boolean detailsProvided = false;

    /**
     * When true the root view starts hidden and becomes visible only once onRetrieveInfo accepts
     * the guide.
     */
    private boolean startGone = false;

    private boolean shouldDisplayPassphraseRequiredDialog = true;

    private String downloadContext;

    private String category;

    private boolean autoDownload = false;
    /**
     * The details handed to the views; posted again as a sticky event on a configuration change.
     */
    private DownloadDetails downloadDetails;

    /**
     * Opens the screen by guide id only, so no sticky details are posted and the view has to
     * request the guide info.
     */
    public static void start(Context context, int guideId, boolean startGone, boolean shouldDisplayPassphraseRequiredDialog) {
        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        intent.putExtra(GUIDE_ID, guideId);
        intent.putExtra(START_GONE, startGone);
        intent.putExtra(SHOULD_DISPLAY_PASSPHRASE_REQUIRED_DIALOG, shouldDisplayPassphraseRequiredDialog);
        context.startActivity(intent);
    }

    /**
     * Posts the details as a sticky event before starting, so the new activity takes them in
     * onCreate and skips the info request; the intent itself carries no extras.
     */
    public static void start(Context context, GuideDetails guideDetails) {
        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        DownloadDetailsActivity.transferDetails(guideDetails);
        context.startActivity(intent);
    }

    /**
     * Builds but does not start the intent, yet the sticky event is already posted here and is
     * taken by whichever details screen next runs extractDownloadDetails.
     */
    public static Intent makeIntent(Context context, GuideDetails guideDetails, String downloadContext, String category, boolean autoDownload) {
        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        intent.putExtra(DOWNLOAD_CONTEXT, downloadContext);
        intent.putExtra(CATEGORY, category);
        intent.putExtra(AUTO_DOWNLOAD, autoDownload);
        DownloadDetailsActivity.transferDetails(guideDetails);
        return intent;
    }

    /**
     * Builds an intent from a guide id and launch string; no sticky details are posted.
     */
    public static Intent makeIntent(int guideId, String launchString, Context context, String downloadContext, boolean autoDownload) {
        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        intent.putExtra(PARAM_LAUNCH_URI, launchString);
        intent.putExtra(GUIDE_ID, guideId);
        intent.putExtra(DOWNLOAD_CONTEXT, downloadContext);
        intent.putExtra(AUTO_DOWNLOAD, autoDownload);
        return intent;
    }

    /**
     * Builds an intent from a redeem code only; guideId then reads as -1, and the code placed on
     * the details lets the view choose the code-based info request.
     */
    public static Intent makeIntent(String code, Context context, String downloadContext, boolean autoDownload) {
        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        intent.putExtra(REDEEM_CODE, code);
        intent.putExtra(DOWNLOAD_CONTEXT, downloadContext);
        intent.putExtra(AUTO_DOWNLOAD, autoDownload);
        return intent;
    }

    /**
     * Copies the guide details into a new DownloadDetails and posts it sticky; EventBus keeps only
     * the latest sticky event of a class, so a later post replaces an unconsumed one.
     */
    public static void transferDetails(GuideDetails guideDetails) {
        DownloadDetails downloadDetails = new DownloadDetails();
        downloadDetails.transferFrom(guideDetails);
        EventBus.getDefault().postSticky(downloadDetails);
    }

    /**
     * Called by DownloadDetailsView only after it has accepted the guide; closes the screen for
     * login-required guides the current user cannot access, otherwise reveals a root view that may
     * have started gone.
     */
    @Override
    public void onRetrieveInfo(GuideDetails guideInfo) {
        if (guideInfo.isLoginRequired() && !GuideAccessManager.get().currentUserHasAccess(guideInfo)) {
            finish();
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRetrieveInfoError(GuideDownloadError error) {
    }

    /**
     * Read by DownloadDetailsView when it is attached, to start a download at once.
     */
    public boolean shouldAutoDownload() {
        return autoDownload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;

        // Intent extras are read first so that sticky details, when present, replace guideId with
        // their own id.
        DownloadDetails downloadDetails = extractPassedData();
        // getId is unboxed with intValue; extractDownloadDetails always sets it from guideId
        // beforehand.
        if (downloadDetails.isInviteOnly()
                && !GuideAccessManager.get().currentUserHasAccess(downloadDetails.getId().intValue())) {
            // No view exists on this path and rootView is null, so the flag is cleared first and
            // finish takes the plain branch without reading rootView.
            animateFirst = false;
            finish();
        } else {
            setView(downloadDetails);

            locationMapView = (LocationViewCompat) findViewById(R.id.locationmap);
            setMapViewParams();
            // The map view receives the saved state here and the resume, pause and destroy calls
            // below, so it follows this activity's lifecycle.
            locationMapView.onCreate(savedInstanceState);

            rootView = findViewById(R.id.rootView);
            rootView.setVisibility(startGone ? View.GONE : View.VISIBLE);

            downloadDetailsView = (DownloadDetailsView) rootView.findViewById(R.id.downloadDetailsView);
            // Registers this activity so the view forwards info results to onRetrieveInfo.
            downloadDetailsView.setShouldDisplayPassphraseRequiredDialog(shouldDisplayPassphraseRequiredDialog);
            downloadDetailsView.setExtraGuideInfoListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Stays null when onCreate finished early for an inaccessible invite-only guide, because
        // the views were never set up.
        if (locationMapView != null) {
            locationMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // On a configuration change the current details are posted again as a sticky event so
        // the recreated activity finds them in extractDownloadDetails; otherwise they would be
        // left for the next details screen, whatever guide it is opened for.
        outState.putLong(GUIDE_ID, guideId);
        outState.putString(REDEEM_CODE, code);
        outState.putString(PARAM_LAUNCH_URI, launchString);
        outState.putString(DOWNLOAD_CONTEXT, downloadContext);
        outState.putString(CATEGORY, category);
        outState.putString(URI, uri);
        outState.putBoolean(START_GONE, startGone);
        outState.putBoolean(SHOULD_DISPLAY_PASSPHRASE_REQUIRED_DIALOG, shouldDisplayPassphraseRequiredDialog);
        if (isChangingConfigurations()) {
            EventBus.getDefault().postSticky(downloadDetails);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate, so these values do not change the view already built there; they
     * replace the fields read from the intent and are what the next save writes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        guideId = savedInstanceState.getLong(GUIDE_ID);
        code = savedInstanceState.getString(REDEEM_CODE);
        launchString = savedInstanceState.getString(PARAM_LAUNCH_URI);
        downloadContext = savedInstanceState.getString(DOWNLOAD_CONTEXT);
        category = savedInstanceState.getString(CATEGORY);
        uri = savedInstanceState.getString(URI);
        startGone = savedInstanceState.getBoolean(START_GONE);
        shouldDisplayPassphraseRequiredDialog = savedInstanceState.getBoolean(SHOULD_DISPLAY_PASSPHRASE_REQUIRED_DIALOG);
    }

    private DownloadDetails extractPassedData() {
        extractIntentExtras();

        return extractDownloadDetails();
    }

    private void extractIntentExtras() {
        if (getIntent() != null) {
            // A missing guide id reads as -1; the int is widened into the long field.
            guideId = getIntent().getIntExtra(GUIDE_ID, -1);
            launchString = getIntent().getStringExtra(PARAM_LAUNCH_URI);
            code = getIntent().getStringExtra(REDEEM_CODE);
            downloadContext = getIntent().getStringExtra(DOWNLOAD_CONTEXT);
            category = getIntent().getStringExtra(CATEGORY);
            uri = getIntent().getStringExtra(URI);
            startGone = getIntent().getBooleanExtra(START_GONE, false);
            shouldDisplayPassphraseRequiredDialog = getIntent().getBooleanExtra(SHOULD_DISPLAY_PASSPHRASE_REQUIRED_DIALOG, true);
            autoDownload = getIntent().getBooleanExtra(AUTO_DOWNLOAD, false);
        }
    }

    private DownloadDetails extractDownloadDetails() {
        // Removing rather than reading the sticky event makes it one-shot, so a later details
        // screen does not reuse these details.
        downloadDetails = EventBus.getDefault().removeStickyEvent(DownloadDetails.class);
        if (downloadDetails != null) {
            detailsProvided = true;
            
            guideId = downloadDetails.getId();
        } else {
            detailsProvided = false;
            
            downloadDetails = new DownloadDetails();
        }

        // -1 when the details carry no owner id.
        ownerId = downloadDetails != null && downloadDetails.getOwnerId() != null ? downloadDetails.getOwnerId() : -1;
        
        // Id, code and launch URI are written onto the details in both branches, so the views can
        // read them from the context either way.
        downloadDetails.setId(guideId);
        downloadDetails.setCode(code);
        downloadDetails.setLaunchUri(launchString);
        
        return downloadDetails;
    }

    private void setView(DownloadDetails downloadDetails) {
        View view = createView(downloadDetails);
        
        setContentView(view);
    }

    /**
     * DownloadDetailsView and DownloadDetailsHeaderView cast their constructor context to
     * DownloadDetailsContext, so the layout has to be inflated through this wrapped inflater. The
     * decor view as root with attachToRoot false lets layout params be generated without attaching
     * the view.
     */
    private View inflate(DownloadDetailsContext detailsContext, LayoutInflater parent, ViewGroup root, int layoutResource) {
        LayoutInflater inflater = detailsContext.wrap(parent);
        LayoutInterceptor.apply(inflater);
        return inflater.inflate(layoutResource, root, false);
    }

    private View createView(DownloadDetails downloadDetails) {
        DownloadDetailsContext detailsContext = new DownloadDetailsContext(context, downloadDetails, detailsProvided);
        return inflate(detailsContext, getLayoutInflater(), (ViewGroup) getWindow().getDecorView(), R.layout.activity_download_details);
    }

    /**
     * The first call with a visible root starts the slide-out; the animation end hides the root
     * and calls finish again, which then closes the activity. The fade-out transition is set on
     * each call.
     */
    @Override
    public void finish() {
        if (animateFirst && rootView.getVisibility() == View.VISIBLE) {
            animateFirst = false;
            animateFinish();
        } else {
            super.finish();
        }
        overridePendingTransition(0, R.anim.fadeout_slow);
    }

    /**
     * Clearing the flag makes finish close at once even when the root is visible.
     */
    public void finishNoAnimation() {
        animateFirst = false;
        finish();
    }

    private void animateFinish() {
        locationMapView.hideLocationViewCompat();

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_bottom);
        animation.setAnimationListener(animationListener);
        rootView.startAnimation(animation);
    }

    /**
     * Hiding rootView before calling finish again also keeps the second call out of the animation
     * branch.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            rootView.setVisibility(View.GONE);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The cast requires the map's parent to be a LinearLayout. An empty location view wraps its
     * content; otherwise the map gets a fixed height of 100 dp, converted to pixels for this
     * screen's density.
     */
    private void setMapViewParams() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (locationMapView.getLayoutParams());
        params.height = locationMapView.isEmptyLocationView() ? ViewGroup.LayoutParams.WRAP_CONTENT : DimensionUtil.dpToPx(this, 100);

        locationMapView.setLayoutParams(params);
    }
}
