/*
 * Drives a guide's download button: it starts, cancels or opens the guide when the button is
 * tapped, and it receives progress events and download callbacks. Tapping the button calls
 * handleDownloadAction, which creates a GuideDownloadAdapter with this presenter as listener. The
 * adapter field marks a download in progress, and the downloading field tracks progress for the
 * product being fetched. When a download starts, an analytics event is queued. When it finishes,
 * the guide opens, or a login-for-preview screen appears for some preview guides. The view's
 * context must be a DownloadDetailsContext wrapping a DownloadDetailsActivity.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.R;
import com.sydato.android.app.activity.registration.LoginForPreviewActivity;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.PrivateGuideDownloadBuilder;
import com.sydato.android.network.PublicGuideDownloadBuilder;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideDownloading;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.LocationTracker;
import com.sydato.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadButtonPresenter implements DownloadGuide.Listener {

    private DownloadButton view;
    private GuideDownloading downloading;
    private GuideDownloadAdapter adapter;
    private GuideDetails details;
    private DownloadDetailsContext detailsContext;
    private DownloadDetailsActivity activity;
    private LocationTracker locationTracker;
    private GuideVenue venue;

    private final String PREVIEW_DISPLAY_COUNT = "preview_display_count";
    private final String PREVIEW_DISPLAY = "preview_display";

    public DownloadButtonPresenter(DownloadButton view) {
        this.view = view;
        // Both casts throw ClassCastException if the button is inflated in any other context.
        this.detailsContext = (DownloadDetailsContext) view.getContext();
        this.activity = (DownloadDetailsActivity) this.detailsContext.getBaseContext();
        this.locationTracker = new LocationTracker(this.activity);
    }

    public void onEventMainThread(GuideSaveProgress event) {
        // Events for other products are ignored. Nothing is tracked until onDownloadStarted has
        // set the downloading field.
        if(downloading != null && event.productIdentifier.equals(downloading.getProductIdentifier())){
            downloading.setDownloaded(event.downloaded);
            showGuideDownloading(downloading);
        }
    }

    public void onEventMainThread(GuideSizeReceived event) {
        if(downloading != null && event.productIdentifier.equals(downloading.getProductIdentifier())){
            downloading.setSize(event.size);
        }
    }

    @Override
    public void onDownloadStarted(String productIdentifier, long guideId, long ownerId) {
        // The guide id is narrowed to int here, so ids above Integer.MAX_VALUE would wrap.
        downloading = new GuideDownloading(productIdentifier, (int) guideId, "", ownerId);
        createDownloadEvent(guideId, productIdentifier, ownerId);
        TrackedSessionManager.getInstance(null).startSession(productIdentifier);
    }

    @Override
    public void onDownloadFinished(String productIdentifier, long guideId){
        // Skips any launch if the activity is already closing, for example after the user left
        // during the download.
        if (!activity.isFinishing()) {
            if (shouldDisplayLoginPreviewScreen()) {
                LoginForPreviewActivity.start(activity, detailsContext.getId(), getLaunchString( detailsContext.getId() ));
                activity.finishNoAnimation();
            } else {
                launchGuide();
            }
        }
    }

    @Override
    public void onDownloadError(String productIdentifier, long guideId, String errorMessage) {
        // Clearing both fields makes isDownloading false again, so the next tap starts a fresh
        // download.
        adapter = null;
        downloading = null;
        //TODO notify user
    }

    @Override
    public void onDownloadCancelled(String productIdentifier, long guideId, long ownerId) {
    }

    /**
     * The order matters: a guide already on the device is opened, even if an adapter exists.
     * Otherwise a second tap while a download runs cancels it, and a tap with no download running
     * starts one.
     */
    public void handleDownloadAction() {
        if (alreadyExists(detailsContext.getId())) {
            launchGuide();
        } else {
            if (adapter != null) {
                cancelDownload();
            } else {
                initiateDownload();
            }
        }
    }

    /**
     * True from the tap that starts a download until it is cancelled or fails, as for
     * handleDownloadAction.
     */
    public boolean isDownloading() {
        return adapter != null;
    }

    public void setVenue(GuideVenue venue) {
        this.venue = venue;
    }

    /**
     * Only switches the label to its downloaded text and never resets it, so a guide that exists
     * once keeps that label.
     */
    protected void viewUpdate() {
        if (alreadyExists(detailsContext.getId())) {
            view.setDownloadedText();
        }
    }

    private void initiateDownload() {
        String code = detailsContext.getCode();
        // Prepared download details take priority. Without them, an empty access code picks a
        // public download by guide id, and a non-empty code picks a private download by that code.
        details = detailsContext.getDownloadDetails();

        if (details != null) {
            adapter = new GuideDownloadAdapter(detailsContext, details);
        } else {
            adapter = new GuideDownloadAdapter(detailsContext, (TextUtils.isEmpty(code)) ? new PublicGuideDownloadBuilder((int)detailsContext.getId(), detailsContext.getBaseContext()) : new PrivateGuideDownloadBuilder(code, detailsContext.getBaseContext()));
        }

        adapter.setDownloadListener(this);
        adapter.requestDownload();
    }

    private void cancelDownload() {
        if (adapter != null) {
            adapter.cancelDownload();
            adapter = null;
            downloading = null;
        }
    }

    private void showGuideDownloading(GuideDownloading downloading) {
        float downloaded = downloading.getDownloaded();

        // Values of 0 are not forwarded, so early events with no bytes yet leave the bar as it is.
        if (downloaded > 0) {
            view.setProgress(downloaded);
        }
    }

    /**
     * A guide counts as present only if the set both contains the id and returns a downloaded
     * entry for it.
     */
    private boolean alreadyExists(long guideId) {
        int guideIdInt = (int) guideId;
        return (GuideSet.get().contains(guideIdInt) && GuideSet.get().getDownloadedWithId(guideIdInt) != null);
    }

    private String getLaunchString(long guideId) {
        return !TextUtils.isEmpty(detailsContext.getLaunchUri()) ? detailsContext.getLaunchUri() : "gb://guide/" + guideId;
    }

    private boolean hasUtmInfo() {
        return activity.getIntent() != null && activity.getIntent().getStringExtra("URI") != null && activity.getIntent().getStringExtra("URI").contains("utm");
    }

    private Uri getUtmUri() {
        if (activity.getIntent() != null) {
            String utmUri = activity.getIntent().getStringExtra("URI");
            if (!TextUtils.isEmpty(utmUri)) {
                // Double quotes are removed before parsing so that a quoted URI in the "URI" extra
                // still yields its query parameters.
                return Uri.parse(utmUri.replace("\"", ""));
            }
        }
        return null;
    }

    /**
     * Collects the query keys containing "utm_". For "...?utm_source=a&id=3" the result is
     * ["utm_source"]. Without a URI the result is an unmodifiable empty list.
     */
    private List<String> getUtmParameters() {
        List<String> utmParameters = new ArrayList<String>();
        if (getUtmUri() == null) {
            utmParameters = Collections.emptyList();
        } else {
            for (String key : getUtmUri().getQueryParameterNames()) {
                if (key.contains("utm_")) {
                    utmParameters.add(key);
                }
            }
        }
        return utmParameters;
    }

    /**
     * Launch the guide and close this screen
     */
    private void launchGuide() {
        // The slide-in animation is applied to the guide screen, and this screen finishes without
        // its own animation.
        Intent intent = UriLauncher.getIntent(getLaunchString(detailsContext.getId()), detailsContext.getBaseContext());
        final Bundle opts = ActivityOptionsCompat.makeCustomAnimation(detailsContext.getBaseContext(), R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
        ActivityCompat.startActivity(activity, intent, opts);
        activity.finishNoAnimation();
    }

    private void createDownloadEvent(long guideId, String productIdentifier, long ownerId) {
        String downloadPlaceHolder = "";
        String guideCategory = "";
        boolean isPreviewGuide;

        // An empty product identifier is replaced by "" and logged, so the later contains check
        // cannot hit a null.
        if (TextUtils.isEmpty(productIdentifier)) {
            productIdentifier = downloadPlaceHolder;
            Crashlytics.log(String.format("product identifier was null or empty for guideId=%s ownerId=%s", guideId, ownerId));
        }

        isPreviewGuide = productIdentifier.contains("_preview");
        Intent intent = activity.getIntent();
        if (intent != null) {
            downloadPlaceHolder = intent.getStringExtra("DOWNLOAD_CONTEXT");
            guideCategory = intent.getStringExtra("CATEGORY");
        }

        // No download context means "root". A context with no category, for example
        // DOWNLOAD_CONTEXT "Museums", becomes the category name "Museums" with method "browse",
        // unless AnalyticsTrackerUtil rejects it as a non-category name.
        if (TextUtils.isEmpty(downloadPlaceHolder)) {
            downloadPlaceHolder = "root";
        } else if (TextUtils.isEmpty(guideCategory) && !AnalyticsTrackerUtil.isNonCategoryName(downloadPlaceHolder)) {
            guideCategory = downloadPlaceHolder;
            downloadPlaceHolder = "browse";
        }

        TrackerEvent event = new TrackerEventBuilder()
                .setEvent("GuideDownload")
                .addProperty("guide_id", guideId)
                .addProperty("download_method", downloadPlaceHolder)
                .addProperty("detail_view_presented", true)
                .addProperty("did_complete", true)
                .addProperty("gating_method", detailsContext.getCode() != null && ! detailsContext.getCode().isEmpty() ? "code" : "public")
                .addProperty("invite_only", details.isInviteOnly())
                .addProperty("login_required", details.isLoginRequired())
                .build();

        if (hasUtmInfo()) {
            Uri utmUri = getUtmUri();
            if(utmUri != null) {
                List<String> utmParameters = getUtmParameters();

                // Each utm_ key from the launch URI is copied onto the event with its value, for
                // example utm_source=a.
                for(String param : utmParameters) {
                    event.addProperty(param, utmUri.getQueryParameter(param));
                }
            }
        }

        // Distance is added only when both a last known location and a venue exist.
        // Location.distanceBetween writes the distance in metres to results[0].
        LatLng lastKnownLocation = (locationTracker.getLastKnownLocation() == null) ? null : new LatLng(locationTracker.getLastKnownLocation().getLatitude(), locationTracker.getLastKnownLocation().getLongitude());
        if (lastKnownLocation != null && venue != null) {
            LatLng venueLocation = new LatLng(venue.getLatitude().floatValue(), venue.getLongitude().floatValue());
            float[] results = new float[1];
            Location.distanceBetween(lastKnownLocation.latitude, lastKnownLocation.longitude, venueLocation.latitude, venueLocation.longitude, results);
            event.addProperty("distance_from_guide", results[0]);
        }

        // A second, smaller event is built only when the product identifier contains "_preview";
        // it is queued under the identifier with "_preview" appended.
        final TrackerEvent previewEvent = isPreviewGuide ? new TrackerEventBuilder()
                .setEvent("PreviewGuideDownload")
                .addProperty("download_method", downloadPlaceHolder)
                .addProperty("guide_id", guideId)
                .addProperty("did_complete", true)
                .build() : null;

        // The owner id is attached only when positive, to both events if the preview one exists.
        if (ownerId > 0) {
            event.addProperty("organization_id", ownerId);

            if (isPreviewGuide) {
                previewEvent.addProperty("organization_id", ownerId);
            }
        }
        if(!TextUtils.isEmpty(guideCategory)) {
            event.addProperty("category_name", guideCategory);
        }

        AnalyticsTrackerUtil.enqueueTrackingEvent(productIdentifier, event);

        if (isPreviewGuide) {
            AnalyticsTrackerUtil.enqueueTrackingEvent(productIdentifier + "_preview", previewEvent);
        }
    }

    /**
     * The count is read before it is incremented, so a user who is not logged in sees the login
     * screen on the first and third preview downloads (count 0 and 2) and not on others.
     */
    private boolean shouldDisplayLoginPreviewScreen() {
        int displayCount = getPreviewDisplayCount();
        if (isPreviewGuide()) storeDownloadPreviewGuideCount();

        // The count is only bumped for preview guides, so downloading other guides does not move
        // the first/third schedule.
        return isPreviewGuide() && GlobalsUtil.CURRENT_USER == null && (displayCount == 0 || displayCount == 2);
    }

    private int getPreviewDisplayCount() {
        return SharedPreferencesUtil.getIntPreference(detailsContext.getBaseContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT);
    }

    private void storeDownloadPreviewGuideCount() {
        SharedPreferencesUtil.setPreference(detailsContext.getBaseContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT, getPreviewDisplayCount() + 1, SharedPreferencesUtil.PREF_TYPE.INT);
    }

    private boolean isPreviewGuide() {
        // Preview detection here looks for "preview" in the details' identifier, which is broader
        // than the "_preview" check used for analytics.
        return detailsContext.getDownloadDetails().getProductIdentifier().contains("preview");
    }
}
