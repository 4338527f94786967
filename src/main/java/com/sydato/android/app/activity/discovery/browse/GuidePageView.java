/*
 * Card for a single guide in a pager, bound through setItem and redrawn by refresh into one of two
 * looks: a downloaded look built from files in the local guide bundle, or an initial look with the
 * remote logo. While attached it listens on the default EventBus, sticky events included. It shows
 * download size and progress for its own product identifier, shows or hides the lock for
 * invite-only guides, and redraws whenever the saved guide set changes. A tap either opens the
 * saved guide or goes through update, invite, login and details checks; a long press offers
 * deletion. setItem must follow inflation, and item must be set before the view is attached,
 * because handlers and refresh read it without null checks.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.app.dialog.DeleteGuideDialog;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.event.GuideAccessGrantedEvent;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.ui.GuideTransformation;
import com.sydato.android.attendance.ui.LockView;
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.messaging.event.GuideSaveEvent;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideItem;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.ui.view.ImageViewFastBitmap;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.RoundedTransformation;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class GuidePageView extends FrameLayout {
    /**
     * Public, and read by the event handlers and click listeners when they run, so the listeners
     * set in refresh always act on the current item.
     */
    public GuideItem item;
    private View guideRootView;
    private TextView title;
    private TextView date;
    private ImageView guideImage;
    private ImageViewFastBitmap guideImageCover;
    private ImageView guideCoverShadow;
    private ImageView guideCardBorder;
    private ProgressBar guideProgress;
    private View selector;
    /**
     * Holds the last delete dialog shown; the long-click handler reads it to decide whether the
     * press is consumed, and detach cancels it.
     */
    private AlertDialog dialog;
    private GuideAccessManager guideAccessManager;
    private LockView lockView;
    private CardView cardView;

    private Context context;
    /**
     * downloadMethod and category are passed unchanged into the invite and details intents, so
     * they must be set before a tap for those screens to receive them.
     */
    private String downloadMethod;
    private String category;

    public void setItem(GuideItem item) {
        this.item = item;
        refresh();
    }

    public void setDownloadMethod(String downloadMethod) {
        this.downloadMethod = downloadMethod;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * False when no item is bound; otherwise this is membership by id in the saved GuideSet.
     */
    public boolean isDownloaded() {
        return item != null && GuideSet.get().contains(item.id);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(GuideSaveProgress event) {
        // Every card receives every progress event, so each one filters by product identifier and
        // only the matching card moves its bar.
        if (matches(event)) {
            setGuideProgress(event.downloaded);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(GuideSizeReceived event) {
        if (matches(event)) {
            toggleTransparency(true);
            setProgressMax(event.size);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(GuideAccessRevokedEvent event) {
        // Only invite-only guides with the same id react. The sticky event is removed once
        // consumed, so cards registered later do not receive it again.
        if (item.isInviteOnly() && item.getId() == event.getGuideId()) {
            EventBus.getDefault().removeStickyEvent(event);
            lockView.setVisibility(VISIBLE);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(GuideAccessGrantedEvent event) {
        if (item.isInviteOnly() && item.getId() == event.getGuideId()) {
            EventBus.getDefault().removeStickyEvent(event);
            lockView.setVisibility(GONE);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(GuideSetUpdated event) {
        // Redraws even when the change concerns another guide; refresh also hides the progress bar
        // and restores full opacity.
        refresh();
    }


    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Kept so refresh can decide whether an invite-only guide is locked.
        this.guideAccessManager = GuideAccessManager.get();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Looked up only outside edit mode, so the binding methods below cannot run in the
            // layout editor.
            cardView = (CardView) findViewById(R.id.cardView);
            guideRootView = findViewById(R.id.guideRootView);
            selector = guideRootView.findViewById(R.id.selector);
            title = (TextView) guideRootView.findViewById(R.id.guideTitle);
            date = (TextView) guideRootView.findViewById(R.id.guideDate);
            guideImage = (ImageView) guideRootView.findViewById(R.id.guideImage);
            guideImageCover = (ImageViewFastBitmap) guideRootView.findViewById(R.id.guideImageCover);
            guideCoverShadow = (ImageView) guideRootView.findViewById(R.id.guideCoverShadow);
            guideCardBorder = (ImageView) guideRootView.findViewById(R.id.border);
            lockView = (LockView) guideRootView.findViewById(R.id.lockView);
            guideProgress = (ProgressBar) guideRootView.findViewById(R.id.guideProgress);
            setProgressColor();

            cardView.setRadius(getResources().getDimension(R.dimen.base_corner_radius));
            cardView.setCardElevation(getResources().getDimension(R.dimen.card_elevation));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sticky registration delivers the latest sticky events of the handled types at once, so a
        // card attached after access was granted or revoked still shows the right lock state.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Closes a delete dialog left open so it does not outlive the card's window; nulling the
        // field keeps the long-click check from seeing an old dialog.
        if(dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    private void refresh() {
        title.setText(item.name);
        selector.setContentDescription(item.name);
        date.setText(makeDateString(item));

        // Listeners are replaced on each refresh and read the item field only when they fire.
        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleGuideClick(item);
            }
        });

        cardView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A dialog appears only for guides found in the saved GuideSet, so a long press on
                // a guide that is not saved is not consumed.
                showDeleteDialog(item);
                // Consumed when the delete dialog shows, so the release does not also open the
                // guide.
                return dialog != null && dialog.isShowing();
            }
        });

        // Locked only when the guide is invite-only and the current user lacks access; other
        // guides always hide the lock.
        boolean locked = item.isInviteOnly() && !guideAccessManager.currentUserHasAccess(item);
        lockView.setVisibility(locked ? VISIBLE : GONE);
        setDownloaded(GuideSet.get().contains(item.id));
    }

    private void setDownloaded(boolean downloaded) {
        if(downloaded) {
            // Saved guides are styled from their local bundle, looked up by product identifier;
            // other guides use the item's remote image.
            setDownloadedState(item.productIdentifier);
        } else {
            setInitialState(item);
        }
        // Both looks end with the bar hidden and full opacity, clearing any progress shown by
        // earlier size and progress events.
        guideProgress.setVisibility(View.INVISIBLE);
        toggleTransparency(false);
    }

    private void setGuideProgress(int progress) {
        guideProgress.setProgress(progress);
    }

    private void setProgressMax(int size) {
        guideProgress.setVisibility(View.VISIBLE);
        guideProgress.setMax(size);
    }

    /**
     * Compares against the bound item's product identifier, so item must be set before events
     * arrive.
     */
    private boolean matches(GuideSaveEvent event) {
        return matches(event.productIdentifier);
    }

    private boolean matches(String productIdentifier) {
        return item.productIdentifier.equals(productIdentifier);
    }

    private void showDeleteDialog(GuideItem item) {
        Guide guide = GuideSet.get().get(item.getProductIdentifier());
        // Does nothing for guides not in the saved set, leaving the dialog field as it was.
        if (guide != null) {
            dialog = new DeleteGuideDialog(guide, context).show();
        }
    }

    /**
     * Gives an empty string, not null, when the item or its start date is missing, so the date
     * view is cleared.
     */
    private String makeDateString(GuideItem guideItem) {
        return guideItem != null && guideItem.getStartDate() != null
            ? DateUtil.formatDateTime(context.getApplicationContext(), guideItem.getStartDate())
            : "";
    }

    private void handleGuideClick(final GuideItem item) {
        // The animation starts from the card's root view, not from the card view that received the
        // click.
        presentDetailsView(guideRootView, item);
    }

    private void presentDetailsView(View view, GuideItem item) {
        // For a guide not yet saved, the checks run in order and stop at the first match: a needed
        // app update shows a toast, missing invite access opens the invite screen, a required
        // login with no current user shows the login dialog, and otherwise the details screen
        // opens.
        if (!GuideSet.get().contains(item.id)) {
            if(item.needsAppUpdate(context)) {
                Toast.makeText(context, context.getString(R.string.NEED_UPDATE), Toast.LENGTH_LONG).show();
            } else if(item.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(item)) {
                Intent intent = GuideInviteActivity.createIntent(context, item, downloadMethod, category);
                // The scale-up animation starts from the view's own bounds, from its top-left
                // corner out to its full width and height.
                Bundle boundsOptions = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
                ActivityCompat.startActivity(context, intent, boundsOptions);
            } else if(item.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                new LoginRequiredDialogBuilder(getContext()).show();
            } else {
                Intent intent = DownloadDetailsActivity.makeIntent(context, item, downloadMethod, category, false);
                Bundle boundsOptions = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
                ActivityCompat.startActivity(context, intent, boundsOptions);
            }
        } else {
            if (GuideSet.get().getDownloadedWithId(item.id) != null) {
                Intent intent = UriLauncher.getIntent("gb://guide/" + item.id, context);
                Bundle boundsOptions = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
                ActivityCompat.startActivity(context, intent, boundsOptions);
            }
        }
    }

    private void setDownloadedState(String productIdentifier) {
        // logo.png and expo-main.png are read from the local bundle. Title and date turn white
        // with a black shadow of radius 4, offset one pixel down, and the cover gradient is shown.
        GuideBundle local = GuideBundleFactory.get(productIdentifier, context);
        setLogo(guideImage, local);
        setGuideImage(guideImageCover, local);
        int colorWhite = context.getResources().getColor(R.color.white);
        title.setTextColor(colorWhite);
        title.setShadowLayer(4, 0, 1, context.getResources().getColor(R.color.black));
        date.setTextColor(colorWhite);
        date.setShadowLayer(4, 0 ,1, context.getResources().getColor(R.color.black));
        setGuideCoverShadow();
    }

    private void setInitialState(GuideItem guideItem) {
        // Clears the cover so a guide that is no longer saved drops the image it had in the
        // downloaded look.
        guideImageCover.setImageDrawable(null);

        String imageUri = guideItem.getImage();
        // Without an image there is no logo request, so the logo view keeps whatever it showed
        // before.
        if(!TextUtils.isEmpty(guideItem.getImage())) {
            imageUri = getImageURL(imageUri);
            setLogo(guideImage, imageUri);
        }

        int textColor = context.getResources().getColor(R.color.card_text_main);
        int textSubColor = context.getResources().getColor(R.color.card_text_sub);
        title.setTextColor(textColor);
        // A zero radius removes the shadow that the downloaded look set.
        title.setShadowLayer(0, 0, 0, 0);
        date.setTextColor(textSubColor);
        date.setShadowLayer(0, 0, 0, 0);
        guideCoverShadow.setVisibility(View.GONE);
        guideCardBorder.setVisibility(View.GONE);
    }

    private String getImageURL(String image) {
        // Values starting with http, https included, are used as given. Others keep only the part
        // after the last slash, joined to the static host and product identifier: with host H and
        // product P, images/logo.png becomes H/service/P/logo.png.
        if(!image.startsWith("http")) {
            String logoFileName = image.substring(image.lastIndexOf("/") + 1);
            String logoPath = "%s/service/%s/%s";
            image = String.format(logoPath, Settings.getStaticHost(context), item.getProductIdentifier(), logoFileName);
        }
        return image;
    }

    private void setLogo(ImageView view, String logoUri) {
        // Loads through the application context and fits the image to the view size, showing the
        // placeholder until the image arrives.
        Picasso.with(context.getApplicationContext())
            .load(logoUri)
            .fit()
            .transform(new GuideTransformation(getContext(), 66))
            .placeholder(R.drawable.guide_icon_placeholder_row)
            .into(view);
    }

    private void setLogo(ImageView view, GuideBundle bundle) {
        // Same pipeline as the URI overload, but the source is logo.png inside the local bundle.
        Picasso.with(context.getApplicationContext())
            .load(bundle.getFileUri("logo.png"))
            .fit()
            .transform(new GuideTransformation(getContext(), 66))
            .placeholder(R.drawable.guide_icon_placeholder_row)
            .into(view);
    }

    private void setGuideImage(ImageViewFastBitmap view, GuideBundle bundle) {
        // Uses the same dimension that onFinishInflate gives the card's corner radius, so the
        // cover's rounded corners follow the card.
        int corner = (int)context.getResources().getDimension(R.dimen.base_corner_radius);

        Picasso.with(context.getApplicationContext())
            .load(bundle.getFileUri("expo-main.png"))
            .transform(new RoundedTransformation(corner,0))
            .fit()
            .centerCrop()
            .placeholder(null)
            .into(view);

    }

    private void setGuideCoverShadow() {
        guideCoverShadow.setVisibility(View.VISIBLE);
        guideCoverShadow.setBackgroundResource(R.drawable.card_cover_gradient_overlay);

    }

    private void setProgressColor() {
        // SRC_IN keeps the drawable's shape and replaces its colour with the tint.
        guideProgress.getProgressDrawable().setColorFilter(
            context.getResources().getColor(R.color.card_icon_primary), PorterDuff.Mode.SRC_IN);
    }

    private void toggleTransparency(boolean transparency) {
        // Skipped before inflation or in edit mode, when the root view was never looked up.
        if (guideRootView != null) {
            guideRootView.setAlpha(transparency ? 0.8f : 1.0f);
        }
    }
}
