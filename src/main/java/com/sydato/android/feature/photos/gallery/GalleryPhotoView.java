/*
 * Drives the views of one gallery page for a single photo. The constructor looks up the
 * container's child views and sets up the zoomable image; showPhoto then binds a photo, starting
 * an asynchronous Picasso load into target and filling in the caption, author, comments and like
 * controls. When the bitmap arrives, target shows it, hides the loading view and only then wires
 * the overflow menu with that bitmap. A single tap on the image fades the text, the footer and
 * both gradients out, or back in, together.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.component.ComponentExpandableTextView;
import com.sydato.android.feature.photos.util.OnPhotoOverFlowSelectedListener;
import com.sydato.android.feed.ui.FeedViewHelper;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.util.LikeUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class GalleryPhotoView   {
    private final Context context;
    private final View loadingView;
    private final LinearLayout textContainer;
    private final RelativeLayout footerContainer;
    private final View topGradient, bottomGradient;
    private final ComponentExpandableTextView captionView;
    private final GalleryUserProfileView profileView;
    private final ImageViewTouch photoView;
    private final GalleryCommentView photoCommentView;
    private final View likeContainer;
    private final ImageView likeHeart;
    private final TextView likeText;
    private long albumId;
    private ImageView photoOverFlowMenuView;

    /**
     * Last bitmap delivered by Picasso, returned by getBitmap and handed to the overflow menu;
     * null before the first load and after a failed one.
     */
    private Bitmap mBitmap;

    private AlbumPhoto photo;

    private ImageViewTouch.OnImageViewTouchSingleTapListener photoTapListener = new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {
            // Only textContainer's visibility decides the direction, and all four views share one
            // Animation instance so they fade in step.
            if (textContainer.getVisibility() == View.VISIBLE) {
                Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                textContainer.setAnimation(fadeOut);
                footerContainer.setAnimation(fadeOut);
                topGradient.setAnimation(fadeOut);
                bottomGradient.setAnimation(fadeOut);
                textContainer.setVisibility(View.INVISIBLE);
                footerContainer.setVisibility(View.INVISIBLE);
                topGradient.setVisibility(View.INVISIBLE);
                bottomGradient.setVisibility(View.INVISIBLE);
            } else {
                Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                textContainer.setAnimation(fadeIn);
                footerContainer.setAnimation(fadeIn);
                topGradient.setAnimation(fadeIn);
                bottomGradient.setAnimation(fadeIn);
                textContainer.setVisibility(View.VISIBLE);
                footerContainer.setVisibility(View.VISIBLE);
                topGradient.setVisibility(View.VISIBLE);
                bottomGradient.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Kept in a field because Picasso holds targets weakly; a target referenced only by the load
     * call could be collected before the bitmap arrives.
     */
    private Target target =  new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mBitmap = bitmap;
            photoView.setImageBitmap(bitmap);
            // Resets zoom and pan so a newly loaded bitmap does not keep the previous photo's
            // transform.
            photoView.resetMatrix();
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // Horizontal offset for the menu popup, made of the icon's intrinsic width plus its
            // left padding; for example, a 48 px icon with 8 px padding gives 56.
            int overflowLeft = photoOverFlowMenuView.getDrawable().getIntrinsicWidth() + photoOverFlowMenuView.getPaddingLeft();

            // The listener is created only here, so the overflow icon does nothing until a bitmap
            // has loaded, and each later load replaces it with one holding the new bitmap.
            photoOverFlowMenuView.setOnClickListener(new OnPhotoOverFlowSelectedListener(context, photo,
                    overflowLeft, (int) context.getResources().getDimension(R.dimen.photo_post_offset_y), mBitmap, true, true));

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure any previously loaded bitmap is dropped, so getBitmap then returns null.
            // It is not recycled: the image view, the overflow menu and the loader's cache still
            // hold it.
            mBitmap = null;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public GalleryPhotoView(View photoContainer, long albumId) {
        this.context = photoContainer.getContext();
        loadingView = photoContainer.findViewById(R.id.loadingGalleryPhoto);
        textContainer = (LinearLayout) photoContainer.findViewById(R.id.textContainer);
        footerContainer = (RelativeLayout) photoContainer.findViewById(R.id.footerContainer);
        topGradient = photoContainer.findViewById(R.id.topGradient);
        bottomGradient = photoContainer.findViewById(R.id.bottomGradient);
        captionView = (ComponentExpandableTextView) photoContainer.findViewById(R.id.captionTextView);
        profileView = (GalleryUserProfileView) photoContainer.findViewById(R.id.userProfile);

        photoView = (ImageViewTouch) photoContainer.findViewById(R.id.photo_view);
        photoOverFlowMenuView = (ImageView) photoContainer.findViewById(R.id.photoOverflowMenuIcon);

        // Set up the image view
        photoView.setSingleTapListener(photoTapListener);
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        photoView.setQuickScaleEnabled(true);

        photoCommentView = (GalleryCommentView) photoContainer.findViewById(R.id.commentContainer);
        likeContainer = photoContainer.findViewById(R.id.photo_like_container);
        likeHeart = (ImageView) photoContainer.findViewById(R.id.photo_heart);
        likeText = (TextView) photoContainer.findViewById(R.id.photo_like_count);
        this.albumId = albumId;
    }

    /**
     * The photo field is set even when null, but a null photo leaves every view showing what it
     * had before; each call replaces the like click listener with one bound to the new photo,
     * whose heart and count LikeUtil updates on tap.
     */
    public void showPhoto(AlbumPhoto photo, boolean showItemLabel) {
        this.photo = photo;

        if (photo != null) {
            loadPhoto(photo.getUrl());
            showCaption(photo);
            profileView.bind(photo);
            photoCommentView.bind(photo);

            LikeUtil.updateHeartDrawable(likeHeart, photo.isLiked());
            LikeUtil.setPhotoLikeCount(likeText, photo.getLikeCount());
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikeUtil.like(v, photo, likeHeart, likeText, false);
                }
            });
        }
    }

    private void showCaption(AlbumPhoto photo) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the caption; when tags
        // are present, the text goes through FeedViewHelper so they become clickable.
        if (TextUtils.isEmpty(photo.getCaption())) {
            captionView.setVisibility(View.GONE);
        } else {
            captionView.setVisibility(View.VISIBLE);
            if (photo.getTags() != null && !photo.getTags().isEmpty()) {
                FeedViewHelper.setTextWithClickableTags(context, captionView, photo);
            } else {
                captionView.setText(photo.getCaption());
            }
        }
    }

    private void loadPhoto(String photoUrl) {
        // With no URL or no context nothing is requested, so the loading view stays visible and
        // the previous bitmap remains.
        if (photoUrl != null && context != null) {
            Picasso.with(context.getApplicationContext())
                    .load(photoUrl).into(target);

        }
    }
}
