/*
 * Main body of the download details screen: it binds header, description, location, map and
 * download button and fills them from the DownloadDetails in its DownloadDetailsContext. When
 * attached it either requests guide info through GuideDownloadAdapter or, for provided details,
 * checks invite access directly. Unless it has already sent the user to the invite screen, it also
 * queues a GuideDetailsRequest for description and venue. Info results pass access checks that may
 * open the invite screen, enter redeem mode or close the activity, and accepted results are merged
 * into the shared details and forwarded to the activity's listener.
 */
package com.sydato.android.app.activity.discovery.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;
import com.sydato.android.network.GuideDetailsRequest;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.GuideDownloadError;
import com.sydato.android.network.PrivateGuideDownloadBuilder;
import com.sydato.android.network.PublicGuideDownloadBuilder;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GoogleMapsUtil;

import support_retrofit.Callback;
import support_retrofit.RetrofitError;
import support_retrofit.client.Response;

public class DownloadDetailsView
        extends LinearLayout
        implements View.OnClickListener,
        GuideDownloadAdapter.InfoListener {

    private LocationViewCompat locationMapView;

    private final Context baseContext;

    private DownloadDetails downloadDetails;

    private ImageView close;

    private View loadingView;
    private View progressView;
    private View errorMessage;

    private DownloadDetailsHeaderView header;

    private DownloadDescriptionView description;

    private DownloadLocationView locationView;

    private DownloadButton downloadButton;

    private GuideDownloadAdapter.InfoListener extraGuideInfoListener;

    private final DownloadDetailsContext detailsContext;

    private boolean shouldDisplayPassphraseRequiredDialog = true;
    private final DownloadDetailsActivity activity;

    /**
     * The context is the DownloadDetailsContext from the activity's inflater and its base must be
     * the DownloadDetailsActivity; any other host fails these casts.
     */
    public DownloadDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detailsContext = (DownloadDetailsContext) context;
        baseContext = detailsContext.getBaseContext();
        activity = (DownloadDetailsActivity) baseContext;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set before any request starts, so every callback and startInviteActivity find the shared
        // details.
        downloadDetails = detailsContext.getDownloadDetails();

        // Fetches info only when no sticky details were given. Given details are checked for
        // invite-only access here, since no info callback will come; without access the invite
        // screen takes over and nothing is downloaded or requested here.
        if (!detailsContext.wasDetailsProvided()) {
            requestGuideInfo();
        } else {
            GuideDetails details = detailsContext.getDownloadDetails();
            if (details.isInviteOnly()
                    && !GuideAccessManager.get().currentUserHasAccess(details.getId().intValue())) {
                startInviteActivity(detailsContext.getDownloadDetails());
                return;
            } else {
                toggleLoadingView(false);
                locationMapView.setVisibility(VISIBLE);
            }
        }

        // Auto download starts before description and venue arrive; the button receives its venue
        // later from GuideDetailsRequestCallback.
        if(activity.shouldAutoDownload()) {
            downloadButton.download();
        }

        // The description and venue request runs whenever the screen stays, even when the info
        // request is also running.
        requestDetails();
        update(downloadDetails);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            handleClose();
        } else if (id == R.id.locationmap || id == R.id.details_location) {
            handleMapClick();
        }
    }

    //--- callback methods ---

    @Override
    public void onRetrieveInfo(GuideDetails guideInfo) {
        // Checks run in order: invite-only without access opens the invite screen, login required
        // with no signed-in user closes the activity, and only otherwise is the guide shown and
        // passed to the activity.
        if (guideInfo.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guideInfo.getId().intValue())) {
            startInviteActivity(guideInfo);
        } else if (guideInfo.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
            activity.finish();
        } else {
            if (extraGuideInfoListener != null) {
                extraGuideInfoListener.onRetrieveInfo(guideInfo);
            }
            toggleLoadingView(false);
            locationMapView.setVisibility(VISIBLE);
            // transferFrom copies the info into the shared details and returns them, so header,
            // location and button all see the merged values.
            update(downloadDetails.transferFrom(guideInfo));
        }
    }

    @Override
    public void onRetrieveInfoError(GuideDownloadError error) {
        // The activity hears of the error before any dialog or message is shown.
        if (extraGuideInfoListener != null) {
            extraGuideInfoListener.onRetrieveInfoError(error);
        }

        // A private guide error leads to redeem mode; any other error shows the error message and
        // hides the progress view.
        if (error.isPrivateGuideError()) {
            showNeedRedeemDialog();
        } else {
            showErrorMessage();
        }
    }

    public void setShouldDisplayPassphraseRequiredDialog(boolean shouldDisplayPassphraseRequiredDialog) {
        this.shouldDisplayPassphraseRequiredDialog = shouldDisplayPassphraseRequiredDialog;
    }

    public void setExtraGuideInfoListener(GuideDownloadAdapter.InfoListener extraGuideInfoListener) {
        this.extraGuideInfoListener = extraGuideInfoListener;
    }

    //--- private methods ---

    private void bindView() {
        header = (DownloadDetailsHeaderView) this.findViewById(R.id.details_header);
        description = (DownloadDescriptionView) this.findViewById(R.id.details_description);

        locationView = (DownloadLocationView) this.findViewById(R.id.details_location);
        locationView.setOnClickListener(this);

        locationMapView = (LocationViewCompat) this.findViewById(R.id.locationmap);
        locationMapView.setOnClickListener(this);

        close = (ImageView) this.findViewById(R.id.close);
        close.setOnClickListener(this);
        downloadButton = (DownloadButton) this.findViewById(R.id.downloadButtonView);

        loadingView = findViewById(R.id.loading_view);
        progressView = findViewById(R.id.progress_view);
        errorMessage = findViewById(R.id.error_message);
    }


    /**
     * Called from onAttachedToWindow and onRetrieveInfo. Without a venue the location text is
     * empty and the map keeps whatever location it had.
     */
    private void update(DownloadDetails downloadDetails) {
        header.update(downloadDetails);

        Venue venue = downloadDetails.getVenue();

        locationView.update(venue == null ? "" : downloadDetails.getVenue().getDisplayString());
        if (venue != null) {
            locationMapView.setLocation((float) venue.latitude, (float) venue.longitude);
        }

        downloadButton.update();
    }

    /**
     * Only loadingView follows the flag; progressView is always made visible here, and only
     * showErrorMessage hides it.
     */
    private void toggleLoadingView(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    private void showErrorMessage() {
        errorMessage.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * A code that is neither null nor empty selects the private builder keyed by that code;
     * otherwise the public builder uses the guide id narrowed to int.
     */
    private void requestGuideInfo() {
        String code = detailsContext.getCode();
        long id = detailsContext.getId();

        GuideDownloadAdapter adapter = new GuideDownloadAdapter(baseContext, !TextUtils.isEmpty(code) ?
                new PrivateGuideDownloadBuilder(code, baseContext) :
                new PublicGuideDownloadBuilder((int) id, baseContext));

        adapter.setInfoListener(this);
        adapter.retrieveInfo();
    }

    /**
     * Runs whenever the screen stays, in parallel with any info request; its failure is ignored,
     * so description and venue just keep their current content.
     */
    private void requestDetails() {
        new GuideDetailsRequest(baseContext, detailsContext.getId(), new GuideDetailsRequestCallback()).queue();
    }

    private void handleClose() {
        activity.finish();
    }

    private void handleMapClick() {
        GoogleMapsUtil.startNativeMap(activity, downloadDetails);
    }

    /**
     * With the flag off, redeem mode starts without asking; with it on, only the dialog's OK
     * button starts it.
     */
    private void showNeedRedeemDialog() {
        if (shouldDisplayPassphraseRequiredDialog) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.PASSPHRASE_REQUIRED)
                    .setMessage(R.string.PASSPHRASE_DESCRIPTION)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startRedeemMode();
                        }
                    })
                    .show();
        } else {
            startRedeemMode();
        }
    }

    /**
     * Hands the guide id and the activity's download context to DiscoveryActivity, then closes
     * this screen.
     */
    private void startRedeemMode() {
        DiscoveryActivity.startRedeemMode(baseContext, (int) detailsContext.getId(), activity.getIntent().getStringExtra(DownloadDetailsActivity.DOWNLOAD_CONTEXT));
        activity.finish();
    }

    /**
     * The details screen is finished before the invite screen starts. A code on the shared details
     * selects the code-based intent; otherwise download context and category come from the
     * activity's intent and stay null without one.
     */
    private void startInviteActivity(GuideDetails details) {
        String guideCategory = null;
        String guideContext = null;
        Intent intent;
        activity.finish();
        if (!TextUtils.isEmpty(downloadDetails.getCode())) {
            intent = GuideInviteActivity.createIntent(
                getContext(), downloadDetails.getCode(), details, "code"
            );
        } else {
            Intent activityIntent = activity.getIntent();
            if (activityIntent != null) {
                guideContext = activityIntent.getStringExtra(DownloadDetailsActivity.DOWNLOAD_CONTEXT);
                guideCategory = activityIntent.getStringExtra(DownloadDetailsActivity.CATEGORY);
            }
            intent = GuideInviteActivity.createIntent(
                getContext(), details, guideContext, guideCategory
            );
        }
        activity.startActivity(intent);
    }

    /**
     * Fills the description and venue from the separate details request, independent of the info
     * request's result.
     */
    private class GuideDetailsRequestCallback implements Callback<GuideDetailsResponseDeserializer.GuideDetailsResponse> {

        @Override
        public void success(GuideDetailsResponseDeserializer.GuideDetailsResponse guideDetailsResponse, Response response) {
            description.update(guideDetailsResponse.getDescription());

            GuideVenue venue = guideDetailsResponse.getLocation();
            // The button is given the venue even when the response has none.
            downloadButton.setVenue(venue);
            // Shows the map at the venue from the details response, when it has one, and makes
            // the map view visible.
            if (venue != null) {
                locationMapView.setLocation(venue.getLatitude().floatValue(), venue.getLongitude().floatValue());
            }
            locationMapView.setVisibility(VISIBLE);
        }

        @Override
        public void failure(RetrofitError error) {
        }
    }
}
