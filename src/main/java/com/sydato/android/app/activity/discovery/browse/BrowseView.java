/*
 * Drives the discovery browse screen: once the initial browse request completes it fills the
 * saved-guides and category rows, then starts location lookup, whose result triggers a
 * recommendation request whose guides fill the second row. An observer registered with the hosting
 * activity stops location on stop and starts it when a permission request is granted; detaching
 * undoes both. The recommended list is kept in a field so later refreshes of the saved guides can
 * filter it again against what is already downloaded. Outside edit mode the constructor casts the
 * context, so the host must be an ObservableActivity.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.discovery.location.DiscoveryLocation;
import com.sydato.android.messaging.event.BrowseRequestCompleted;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.InitialRequest;
import com.sydato.android.ui.view.BrowseList;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseView extends BrowseBaseView implements DiscoveryLocation.DiscoveryLocationListener {
    private View divider;
    /**
     * Null until the first recommendation request succeeds; while it is null, updateGuides sets
     * nothing for the recommended row.
     */
    private List<GuideItem> recommendedGuides;

    private DiscoveryLocation discoveryLocation;
    private ObservableActivity activity;

    /**
     * Stops location before passing onStop on, and starts it only when the permission result
     * reports a grant, so a denial leaves location off.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onStop() {
            discoveryLocation.stop();
            super.onStop();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if(PermissionsUtil.requestedPermissionGranted(grantResults)) {
                discoveryLocation.start();
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    };

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            activity = ((ObservableActivity) context);
            activity.activityObservable.register(activityObserver);

            discoveryLocation = new DiscoveryLocation(context);
            discoveryLocation.setLocationListener(this);
        }
    }

    /**
     * Only two completions are handled: the initial request, which builds the page and then starts
     * location (leading to onLocation), and the request stored by makeThirdRowViewCategoryRequest;
     * any other completion is ignored.
     */
    public void onEventMainThread(BrowseRequestCompleted event) {
        if (event.request instanceof InitialRequest) {
            setBrowseContent(event.store);
            discoveryLocation.start();
        } else if (event.matches(this.firstCategoryGuideRequest)) {
            setFirstCategoryGuides(event.store);
        }
    }

    @Override
    public void onLocation(Location location) {
        getGuidesForYou(location);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            divider = (View) findViewById(R.id.divider);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the activity and stops location updates so neither keeps calling back
        // into a view that has left the window.
        activity.activityObservable.unregister(activityObserver);
        discoveryLocation.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void setMyGuides() {
        super.setMyGuides();
        updateGuides(isMyGuidesEmpty());
    }

    @Override
    protected void makeThirdRowViewCategoryRequest(CategoryTitleItemView header) {
        // Kept in the shared field so onEventMainThread can compare completions against it; a
        // newer call replaces the field, so only the latest request is checked.
        this.firstCategoryGuideRequest = getCategoryRequest(header.getCategoryItem(), 0);
        this.firstCategoryGuideRequest.queue();
    }

    private void setGuidesForYouList(BrowseList browseList) {
        // Guides are added only when the saved GuideSet holds fewer than guideLimit entries; with
        // 10 or more saved guides the recommended list stays empty. Non-guide items in the
        // response are skipped.
        int guideSize = GuideSet.get().size();

        int guideLimit = 10;

        recommendedGuides = new ArrayList<>();
        secondHeader.setTitle(getContext().getString(R.string.RECOMMENDED_GUIDES));
        secondHeader.setIcon(R.drawable.ic_category_events_small);

        for (BrowseItem browseItem : browseList) {
            if (browseItem instanceof GuideItem) {
                if (guideSize < guideLimit) {
                    recommendedGuides.add((GuideItem) browseItem);
                }
            }
        }

        // Runs the filtering again so that, when saved guides exist, recommendations already
        // downloaded are dropped.
        updateGuides(isMyGuidesEmpty());
    }

    private void getGuidesForYou(final Location location) {
        // A null location becomes coordinates 0, 0 instead of stopping the request.
        double longitude = (location == null) ? 0 : location.getLongitude();
        double latitude = (location == null) ? 0 : location.getLatitude();

        int primaryCategoryId = getContext().getResources().getInteger(R.integer.category_id);

        new RecommendGuidesRequest(getContext(), primaryCategoryId, longitude, latitude) {
            @Override
            protected void onPostExecute() {
                super.onPostExecute();

                // A null result is treated as failure and shows the error message without touching
                // the recommended row.
                if (getResult() != null) {
                    setGuidesForYouList(getResult());
                } else {
                    showErrorMessage();
                }
            }
        }.queue();
    }

    /**
     * noGuidesSaved comes from isMyGuidesEmpty(). With nothing saved, the whole recommended list
     * passes through filterListToDisplay; otherwise downloaded guides are removed first. If
     * recommendations have not arrived yet, nothing is set.
     */
    private void updateGuides(boolean noGuidesSaved) {
        List<GuideItem> secondaryList = new ArrayList<>();

        if (noGuidesSaved || recommendedGuides == null) {
            if (recommendedGuides != null) {
                setSecondaryGuideList(filterListToDisplay(recommendedGuides));
            }
            return;
        }

        // Remove guides that are already in your guides from the list
        for (GuideItem recommendedItem : recommendedGuides) {
            if (!isGuideAlreadyDownloaded(recommendedItem.id)) {
                secondaryList.add(recommendedItem);
            }
        }
        setSecondaryGuideList(filterListToDisplay(secondaryList));
    }

    private void setBrowseContent(BrowseList browseList) {
        // With no saved guides and an empty response, only the saved-guides row is hidden and no
        // categories are built.
        boolean needsRecommendation = isMyGuidesEmpty();

        if (browseList.isEmpty() && needsRecommendation) {
            toggleMyGuidesVisibility(false);
        } else {
            this.setMyGuides();

            List<String> categoryFilterTags = browseList.getFilters();
            List<CategoryItem> categoryItemList = new ArrayList<>();
            List<GuideItem> categoryViewList = new ArrayList<>();

            // Fills the two lists passed in from the response items.
            getBrowseItems(browseList, categoryItemList, categoryViewList);

            boolean hasCategories = !categoryItemList.isEmpty();

            // Filter tags become extra categories only when real categories exist; with no
            // categories the whole category section is hidden even if filters are present.
            if (hasCategories) {
                addCategories(categoryItemList, 0);
                if (browseList.hasFilters()) {
                    addFiltersAsCategories(categoryFilterTags, 0);
                }
                setCategoriesVisibility(true);
            } else {
                setCategoriesVisibility(false);
            }

            // The third row is set up only for users with no saved guides and at least one
            // category header.
            if (needsRecommendation && !getCategoryHeaderItems().isEmpty()) {
                setThirdRowView();
            }
        }
    }
}
