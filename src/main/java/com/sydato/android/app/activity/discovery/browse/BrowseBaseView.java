/*
 * Abstract LinearLayout for the discovery browse screen, showing up to three horizontal guide
 * pagers and a container of category header views. The first row holds downloaded guides, the
 * second row a secondary list, and the third row, built in code, shows guides for the first
 * category header in place of the downloaded row whenever there are no downloads. On attach it
 * registers on EventBus, asks its parent BrowseContainerView for content or a spinner, and queues
 * an InitialRequest. Most guide events end in setMyGuides, which chooses between the downloaded
 * row and the third row from the size of GuideSet. Subclasses queue the third-row request and pass
 * results in through the protected setters.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.discoverycontainer.EmptyAnimatorListener;
import com.sydato.android.messaging.event.BrowseRequestFailed;
import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.CategoryRequest;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.network.InitialRequest;
import com.sydato.android.ui.view.BrowseList;
import com.sydato.android.util.DimensionUtil;
import com.sydato.android.util.GuideSet;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loading, content, error and padding requests go to the parent cast as BrowseContainerView; with
 * any other parent they print a ClassCastException stack trace and do nothing.
 */
public abstract class BrowseBaseView extends LinearLayout {

    /**
     * Caps the third row in setFirstCategoryGuides and the list returned by filterListToDisplay at
     * 10 guides.
     */
    protected static final int NUM_GUIDES_DISPLAY = 10;

    private CategoryTitleItemView firstHeader;

    private ViewGroup headersContainer;

    /**
     * The first two pagers come from the layout in onFinishInflate; thirdRow stays null until
     * toggleThirdRowView first calls createThirdRowView.
     */
    private GuidePager firstRow;
    private GuidePager secondRow;
    private GuidePager thirdRow;

    private final GuidePagerAdapter firstRowAdapter;
    private final GuidePagerAdapter secondRowAdapter;
    /**
     * Created together with thirdRow, so setFirstCategoryGuides needs toggleThirdRowView to have
     * run at least once before it is called.
     */
    private GuidePagerAdapter thirdRowAdapter;

    /**
     * Queued again each time the view is attached to a window.
     */
    private InitialRequest initialRequest;
    /**
     * Set by subclasses; a failure of this request is handled like a failure of the initial
     * request.
     */
    protected BrowseRequest firstCategoryGuideRequest;

    /**
     * Keyed by category name in insertion order, so setThirdRowView always picks the first header
     * that was added. Null in edit mode.
     */
    private Map<String, CategoryTitleItemView> categoryHeaders;

    private View divider;
    private View divider2;

    protected CategoryTitleItemView secondHeader;
    protected CategoryTitleItemView thirdHeader;

    /**
     * Horizontal padding for every pager; with clipToPadding off, neighbouring pages show inside
     * the padding.
     */
    private int padding;

    public BrowseBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The final adapters must be assigned in both branches, so the layout editor gets nulls
        // and no request or map is created.
        if (isInEditMode()) {
            // Not supported by layout editor.
            firstRowAdapter = null;
            secondRowAdapter = null;
        }
        else {
            categoryHeaders = new LinkedHashMap<>();
            // Only the downloaded row adapter is built with true; its category string is empty,
            // while the second adapter is given its title in onFinishInflate.
            firstRowAdapter = new GuidePagerAdapter(getContext(), true, "");
            secondRowAdapter = new GuidePagerAdapter(getContext(), false, "recommended");
            initialRequest = new InitialRequest(context);
        }
    }

    /**
     * Failures of any other request are ignored. When downloads exist the error is not shown,
     * because the downloaded row still has content to display.
     */
    public void onEventMainThread(BrowseRequestFailed event) {
        BrowseRequest failedRequest = event.request;
        if (failedRequest instanceof InitialRequest || event.matches(firstCategoryGuideRequest)) {
            boolean displayError = GuideSet.get().size() < 1;
            if (displayError) {
                showErrorMessage();
            } else {
                setMyGuides();
            }
        }
    }

    /**
     * A removal animates the deleted page out before refreshing; any other update refreshes both
     * adapters at once.
     */
    public void onEventMainThread(GuideSetUpdated event) {
        if (event instanceof GuideSetUpdated.Removed) {
            String productIdentifier = ((GuideSetUpdated.Removed) event).productIdentifier;
            animateDeleteGuide(productIdentifier);
        } else {
            refresh();
        }
    }

    /**
     * Smooth-scrolls the downloaded row back to its first page before rebuilding the rows.
     */
    public void onEventMainThread(GuideSaveStarted event) {
        setDownloadStarted();
        setMyGuides();
    }

    public void onEventMainThread(GuideSaveFailed event) {
        setMyGuides();
    }

    public void onEventMainThread(DownloadGuide.Cancelled event) {
        setMyGuides();
    }

    public void onEventMainThread(GuideDeleted event) {
        setMyGuides();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            // Views are not set up in the layout editor.
            return;
        }

        // Every view lookup happens here, so the setters below fail if called before inflation has
        // finished.
        padding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
        firstHeader = (CategoryTitleItemView) findViewById(R.id.first_header);
        firstHeader.toggleContinueIndicatorWithText(false);
        firstHeader.toggleViewPagerMargins(true);
        firstHeader.setTitle(getResources().getString(R.string.MY_GUIDES));
        secondHeader = (CategoryTitleItemView) findViewById(R.id.second_header);
        headersContainer = (ViewGroup) findViewById(R.id.headers_container);

        firstRow = (GuidePager) findViewById(R.id.first_content_row);
        firstRow.setClipToPadding(false);
        firstRow.setPadding(padding, 0, padding, 0);
        firstRow.setAdapter(firstRowAdapter);

        secondRow = (GuidePager) findViewById(R.id.second_content_row);
        secondRow.setClipToPadding(false);
        secondRow.setPadding(padding, 0, padding, 0);
        secondRowAdapter.setCategory(getResources().getString(R.string.RECOMMENDED_GUIDES));
        secondRow.setAdapter(secondRowAdapter);

        divider = findViewById(R.id.divider);
        divider2 = findViewById(R.id.divider2);
    }

    /**
     * Registering before the request is queued means the failure event for it can reach this view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            EventBus.getDefault().register(this);
            // With downloads already known the rows are shown at once instead of a spinner.
            if (!isMyGuidesEmpty()) {
                setMyGuides();
            } else {
                showLoading();
            }
            initialRequest.queue();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void setDownloadStarted() {
        firstRow.setCurrentItem(0, true);
    }

    /**
     * Called from setThirdRowView with the header chosen as the third row's category.
     */
    protected abstract void makeThirdRowViewCategoryRequest(CategoryTitleItemView view);

    /**
     * Sets up views when on UI thread once myGuides State is known.
     */
    protected void setMyGuides() {
        // Each call shows the downloaded row and hides the third row, or the reverse, then has the
        // parent show content and padding. With 3 downloads, for example, the adapters are
        // notified, the downloaded row is shown and the third row is hidden.
        boolean isEmpty = isMyGuidesEmpty();

        // Only ensure the data set is in sync when it'll be visible
        if (!isEmpty) {
            notifyDataSetChanged();
        }

        toggleMyGuidesVisibility(!isEmpty);
        showContent();
        togglePlaceholderMessage();
    }

    /**
     * Add a category view into the browse screen.  Will either update or
     * create new view.
     */
    protected void setCategoryHeader(final CategoryItem item, boolean toggleIcon) {
        if (categoryHeaders.containsKey(item.name)) {
            CategoryTitleItemView categoryTitle = categoryHeaders.get(item.name);
            if (categoryTitle != null) {
                categoryTitle.setTitle(item.name);
                // A bundled drawable is set only when setIcon returns a nonzero id; otherwise
                // Picasso may load the image url into the header as a Target.
                int icon = setIcon(categoryTitle, item);
                if (icon != 0) {
                    categoryTitle.setIcon(icon);
                }
            }
        } else {
            categoryHeaders.put(item.name, addCategoryHeaderView(item, toggleIcon));
        }
    }

    /**
     * Add the second header category views.  Note: This will be the second row in the layout.
     */
    protected void setSecondHeader(final CategoryItem viewModel) {
        secondHeader.setTitle(viewModel.name);
        secondHeader.setIcon(R.drawable.ic_category_events_small);
        secondHeader.toggleContinueIndicatorWithText(true);
        secondHeader.toggleViewPagerMargins(true);
        secondHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presentCategoryView(viewModel);
            }
        });
    }

    /**
     * Toggle visibility of downloaded guides view.
     */
    protected void setMyGuidesVisibility(boolean show) {
        firstHeader.setVisibility(show ? View.VISIBLE : View.GONE);
        firstRow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggle visibility of the secondary row of guides and it's header.
     */
    protected void setSecondRowVisibility(boolean show) {
        secondHeader.setVisibility(show ? View.VISIBLE : View.GONE);
        secondRow.setVisibility(show ? View.VISIBLE : View.GONE);
        divider.setVisibility(isMyGuidesEmpty() || !show ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggle visibility of the all category headers.
     */
    protected void setCategoriesVisibility(boolean show) {
        divider2.setVisibility(show ? View.VISIBLE : View.GONE);
        headersContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty list hides the second row and its header. The list is not capped here.
     */
    protected void setSecondaryGuideList(List<GuideItem> items) {
        secondRowAdapter.setGuides(items);
        setSecondRowVisibility(!items.isEmpty());
    }

    /**
     * Ensures that the parent container is showing content.
     */
    protected void showContent() {
        // The parent is null while detached, and then nothing is requested.
        ViewParent parent = getParent();
        if (parent != null) {
            try {
                ((BrowseContainerView) parent).showContent();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ensures that the parent container is showing a loading spinner.
     */
    protected void showLoading() {
        ViewParent parent = getParent();
        if (parent != null) {
            try {
                ((BrowseContainerView) parent).showLoading();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ensures that the parent container is showing an error message.
     */
    protected void showErrorMessage() {
        // The parent is read only when the runnable runs 500 ms later, so a view detached in that
        // time shows no message.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = getParent();
                if (parent != null) {
                    try {
                        ((BrowseContainerView) parent).showMessage(getContext().getString(R.string.GUIDE_DOWNLOAD_NETWORK_ERROR));
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    /**
     * Returns the map of the category header views currently in the view.
     */
    protected Map<String, CategoryTitleItemView> getCategoryHeaderItems() {
        // Returns the live map, so changes made by callers affect the header lookups.
        return categoryHeaders;
    }

    /**
     * Refresh the view when the guide pager adapters have changed.
     */
    protected void notifyDataSetChanged() {
        firstRowAdapter.notifyDataSetChanged();
        secondRowAdapter.notifyDataSetChanged();
    }

    /**
     * Limit the result set.  If there's more guides than NUM_GUIDES_DISPLAY,
     * then only return a list subset of that amount.
     */
    protected List<GuideItem> filterListToDisplay(List<GuideItem> guideItems) {
        if (guideItems.isEmpty() || guideItems.size() <= NUM_GUIDES_DISPLAY) {
            return guideItems;
        }

        return guideItems.subList(0, NUM_GUIDES_DISPLAY);
    }

    /**
     * Checks whether there are no downloaded guides.
     */
    protected boolean isMyGuidesEmpty() {
        return GuideSet.get().size() < 1;
    }

    /**
     * Utility method for checking if a guide is already downloaded.  This method ensures its
     * checked in the same way throughout discovery.
     */
    protected boolean isGuideAlreadyDownloaded(int id) {
        return GuideSet.get().contains(id);
    }

    /**
     * Shows the downloaded guides row and hides the third row, or the reverse.
     */
    protected void toggleMyGuidesVisibility(boolean show) {
        setMyGuidesVisibility(show);
        toggleThirdRowView(!show);
        refreshPlaceholderPadding();
    }

    /**
     * Determine whether or not to show the placeholder message.  Will show when there aren't any
     * downloaded guides.
     */
    protected void togglePlaceholderMessage() {
        boolean isEmpty = isMyGuidesEmpty();
        toggleMyGuidesVisibility(!isEmpty);
    }

    /**
     * Skips guides already in GuideSet and keeps only items that are GuideItem with type "guide",
     * up to 10. For example, 14 guides with 2 downloaded give the first 10 of the remaining 12. If
     * none are left, the third row keeps its previous guides.
     */
    protected void setFirstCategoryGuides(BrowseList guides) {
        List<GuideItem> filteredList = new ArrayList<>();
        for (BrowseItem item : guides) {
            if (isGuideAlreadyDownloaded(item.id)) continue;
            if ("guide".equals(item.type) && item instanceof GuideItem){
                if (filteredList.size() < NUM_GUIDES_DISPLAY) {
                    filteredList.add((GuideItem)item);
                }
            }
        }

        if (!filteredList.isEmpty()) {
            thirdRowAdapter.setGuides(filteredList);
            thirdRow.setAdapter(thirdRowAdapter);
        }
        refreshPlaceholderPadding();
    }

    /**
     * Asks the parent container to add its placeholder padding.
     */
    protected void refreshPlaceholderPadding() {
        ViewParent parent = getParent();
        if (parent != null) {
            try {
                ((BrowseContainerView) parent).addPlaceholderPadding();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a CategoryRequest is given a limit, of "20"; other request types are returned
     * unchanged.
     */
    protected BrowseRequest getCategoryRequest(CategoryItem category, int categoryId) {
        BrowseRequest request = category.getRequest(categoryId, getContext());
        if (request instanceof CategoryRequest) {
            ((CategoryRequest) request).setLimit("20");
        }
        return request;
    }

    /**
     * Iterate through category items, starting at startIndex, and add their header views.
     */
    protected void addCategories(List<CategoryItem> categories, int startIndex) {
        for (int i = startIndex; i < categories.size(); i++) {
            CategoryItem categoryItem = categories.get(i);
            setCategoryHeader(categoryItem, true);
        }
    }

    /**
     * Appends to the caller's lists. An item needs both the matching class and the matching type
     * string; anything else is dropped.
     */
    protected void getBrowseItems(BrowseList browseItems, List<CategoryItem> categories, List<GuideItem> guides) {
        for (BrowseItem item : browseItems) {
            if (item instanceof CategoryItem && "category".equals(item.type)){
                categories.add((CategoryItem)item);
            } else if (item instanceof GuideItem && "guide".equals(item.type)) {
                guides.add((GuideItem)item);
            }
        }
    }

    /**
     * Set up a pseudo CategoryItem because the BrowseList doesn't contain it.
     */
    protected CategoryItem getCategoryItemFromFilter(String filterKey, String filterValue) {
        // A resource value of -1 falls back to category id 1.
        int settingsCategoryId = getContext().getResources().getInteger(R.integer.category_id);
        if (settingsCategoryId == -1) {
            settingsCategoryId = 1;
        }
        return BrowseItemMapper.transformFrom(filterKey, filterValue, settingsCategoryId);
    }

    /**
     * Iterate through set filters, starting at startIndex, and add a category header for each.
     */
    protected void addFiltersAsCategories(List<String> list, int startIndex) {
        // Filter headers are created with toggleIcon false, and each filter string serves as both
        // name and filter value.
        for (int i = startIndex; i < list.size(); i++) {
            String filterKey = list.get(i);
            String filterValue = filterKey;
            CategoryItem categoryItem = getCategoryItemFromFilter(filterKey, filterValue);
            setCategoryHeader(categoryItem, false);
        }
    }

    /**
     * Uses the first category header as the third row's category, requests its guides and
     * adds the third row pager to the headers container if it isn't there yet.
     */
    protected void setThirdRowView() {
        // With no headers nothing happens, and thirdHeader keeps its last value.
        Iterator<Map.Entry<String, CategoryTitleItemView>> iterator = getCategoryHeaderItems().entrySet().iterator();
        if (iterator.hasNext()) {
            thirdHeader = iterator.next().getValue();
            // Queue it to get the results.
            makeThirdRowViewCategoryRequest(thirdHeader);

            thirdRowAdapter.setCategory(thirdHeader.getTitle());

            // The tag set in createThirdRowView detects a pager already added; adding a view that
            // already has a parent would throw. Index 1 puts it after the container's first child.
            if (headersContainer.findViewWithTag("THIRD_ROW_VIEW") == null) {
                headersContainer.addView(thirdRow, 1);
            }
        }
    }

    /**
     * Each time the row is shown, setThirdRowView runs again, so the third-row category request is
     * queued again.
     */
    private void toggleThirdRowView(boolean show) {
        if (thirdRow == null) {
            createThirdRowView();
        }
        if (show) {
            setThirdRowView();
            if (thirdHeader != null) {
                thirdHeader.toggleViewPagerMargins(true);
            }
            thirdRow.setVisibility(VISIBLE);
        } else {
            if (thirdHeader != null) {
                thirdHeader.toggleViewPagerMargins(false);
            }
            thirdRow.setVisibility(View.GONE);
        }
    }

    private void createThirdRowView() {
        thirdRow = new GuidePager(getContext());
        // 175 dp converted to pixels for the current density, e.g. 350 px at a density of 2.0.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, getResources().getDisplayMetrics())));
        thirdRow.setTag("THIRD_ROW_VIEW");
        // This removes the glow on the edge of the View that shows
        // when it cannot scroll past it's end.
        thirdRow.setOverScrollMode(OVER_SCROLL_NEVER);
        thirdRow.setLayoutParams(lp);
        thirdRow.setClipToPadding(false);
        thirdRow.setPadding(padding, 0, padding, 0);

        // The adapter is created together with its pager, and given the title of thirdHeader in
        // setThirdRowView.
        thirdRowAdapter = new GuidePagerAdapter(getContext(), false, "root");
    }

    /**
     * Create a new view for displaying the category title and add it into the
     * container.
     */
    private CategoryTitleItemView addCategoryHeaderView(final CategoryItem viewModel, boolean toggleIcon) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this view for its layout params but not attached; it is added to
        // headersContainer below.
        CategoryTitleItemView categoryTitleItemView = (CategoryTitleItemView) inflater.inflate(R.layout.item_discovery_category_title, this, false);

        categoryTitleItemView.setTitle(viewModel.name);
        categoryTitleItemView.setCategoryItem(viewModel);
        int icon = setIcon(categoryTitleItemView, viewModel);
        if (icon != 0) {
            categoryTitleItemView.setIcon(icon);
        }
        categoryTitleItemView.toggleShowIcon(toggleIcon);
        categoryTitleItemView.toggleContinueIndicatorWithText(true);
        // Only the continue indicator opens the category.
        categoryTitleItemView.getIndicator().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presentCategoryView(viewModel);
            }
        });
        headersContainer.addView(categoryTitleItemView);
        // Each header adds two children to the container: the header and a divider after it.
        headersContainer.addView(createDivider());
        return categoryTitleItemView;
    }

    /**
     * Same effect as notifyDataSetChanged, but private, for the event and animation paths.
     */
    private void refresh() {
        firstRowAdapter.notifyDataSetChanged();
        secondRowAdapter.notifyDataSetChanged();
    }

    private void presentCategoryView(CategoryItem viewModel) {
        Context context = getContext();
        Intent detailIntent = new Intent(context, CategoryActivity.class);
        viewModel.setExtras(detailIntent);
        Bundle options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_left_in, R.anim.hold).toBundle();
        // The context is cast to Activity, so the view must be inflated with an Activity context.
        ActivityCompat.startActivity((Activity) context, detailIntent, options);
    }

    /**
     * Returns 0 whenever no bundled drawable exists, so callers leave a Picasso-loaded image in
     * place; with no url either, the header's icon is left unchanged.
     */
    private int setIcon(Target target, CategoryItem viewModel) {
        // Use the bundled drawable for known category ids; otherwise
        // load the category's image url into the target.
        int icon = getCategoryDrawable(viewModel.id);
        if (icon == 0) {
            if (!TextUtils.isEmpty(viewModel.imageUrl)) {
                Picasso.with(getContext())
                        .load(viewModel.imageUrl)
                        .placeholder(R.drawable.ic_category_featured_small)
                        .error(R.drawable.ic_category_featured_small)
                        .into(target);
            }
            return 0;
        }
        else {
            return icon;
        }
    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.app_bgd_keyline);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.row_divider_height));
        divider.setLayoutParams(lp);
        return divider;
    }

    /**
     * Only these fixed category ids map to bundled icons; every other id gives 0.
     */
    private int getCategoryDrawable(int categoryId) {
        if (categoryId == 1) return R.drawable.ic_category_events_small;

        else if (categoryId == 3) return R.drawable.ic_category_schools_small;

        else if (categoryId == 4) return R.drawable.ic_category_community_small;

        else if (categoryId == 5) return R.drawable.ic_category_museums_small;

        else if (categoryId == 8) return R.drawable.ic_category_associations_small;

        else if (categoryId == 170) return R.drawable.ic_category_personal_events_small;

        else if (categoryId == 518) return R.drawable.ic_category_airports_small;

        else if (categoryId == 522) return R.drawable.ic_category_parks_small;

        else return 0;
    }

    private void animateDeleteGuide(String deletedProductIdentifier) {
        // Pages are found by the position in their tag, since the pager's children are not in
        // adapter order. Without a page for the guide nothing is animated and the adapters are
        // refreshed at once.
        int deletedGuideIdx = firstRowAdapter.indexOf(deletedProductIdentifier);
        // findViewWithTag compares tags with equals, so the boxed index matches an Integer tag. An
        // index of -1 for an unknown identifier finds no page here unless some page carries the
        // tag -1.
        final View view = firstRow.findViewWithTag(deletedGuideIdx);
        if (view == null) {
            refresh();
            return;
        }
        // The deleted page fades out while the pages after it slide left; the adapters refresh
        // only when the slide set ends.
        ObjectAnimator.ofFloat(view, "alpha", 0f).start();
        List<Animator> animators = getPageViewAnimators(deletedGuideIdx + 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                refresh();
            }
        });
        set.start();
    }

    /**
     * Stops at once if the page right after the deleted one exists and is not downloaded; that
     * check is made only at startingPosition. Each other page found slides left by its width minus
     * 8 dp, e.g. a 300 px page at a density of 2.0 moves by -284 px. Pages with no view are
     * skipped.
     */
    private List<Animator> getPageViewAnimators(int startingPosition) {
        List<Animator> animatorList = new ArrayList<>();
        for (int i = startingPosition; i < firstRowAdapter.getCount(); i++) {
            GuidePageView viewToAnimate = (GuidePageView) firstRow.findViewWithTag(i);
            if (i == startingPosition && viewToAnimate != null && !viewToAnimate.isDownloaded()) break;
            if (viewToAnimate != null) {
                float offset = viewToAnimate.getWidth() - DimensionUtil.dpToPx(getContext(), 8);
                animatorList.add(ObjectAnimator.ofFloat(viewToAnimate, "translationX", -offset));
            }
        }
        return animatorList;
    }
}
