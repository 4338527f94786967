/*
 * Likes and unlikes photos optimistically. like checks for a signed-in user with a session token,
 * then flips the photo, heart and count at once through setLiked. It then sends the new state to
 * the server. On a failed or non-2xx answer it calls setLiked again with the old state and shows a
 * toast. setLiked is the one place that changes the photo, the views and the per-user LikeCache
 * together.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.payload.LikePayload;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows and changes whether the signed-in user likes a photo.
 */
public class LikeUtil {
    public static final String CONTENT_TYPE_PHOTO = "photo";

    /** The heart drawable shows its filled state while activated. */
    public static void updateHeartDrawable(ImageView heart, boolean liked) {
        heart.setActivated(liked);
    }

    public static void setPhotoLikeCount(TextView view, int count) {
        // The count is passed twice: once to pick the plural form, and once as the format
        // argument.
        view.setText(view.getResources().getQuantityString(R.plurals.photo_likes, count, count));
    }

    /**
     * Toggles the like (or only likes, with likeOnly) at once on screen and in the LikeCache, then
     * tells the server; a failed call puts the old state back.
     */
    public static void like(View view, final AlbumPhoto photo, final ImageView heart, final TextView countView, boolean likeOnly) {
        final Context context = view.getContext();
        String token = SessionState.getInstance(context).getData();
        if (GlobalsUtil.CURRENT_USER == null || TextUtils.isEmpty(token)) {
            Toast.makeText(context, R.string.photo_like_sign_in, Toast.LENGTH_LONG).show();
            return;
        }
        // With likeOnly, an already liked photo stays liked and no request is sent.
        if (likeOnly && photo.isLiked()) {
            return;
        }
        final boolean liked = !photo.isLiked();
        setLiked(context, photo, liked, heart, countView);
        RetrofitProvider.newApi(LikeApi.class, Settings.getAPIHost(context))
                .like("JWT " + token, String.valueOf(GlobalsUtil.CURRENT_USER.getId()), new LikePayload(CONTENT_TYPE_PHOTO, photo.getId(), liked))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            // A non-2xx answer takes the same undo path as a network error.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The undo sets the opposite state: a like that took the count from 4 to 5
                        // is undone back to 4.
                        setLiked(context, photo, !liked, heart, countView);
                        Toast.makeText(context, R.string.photo_like_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private static void setLiked(Context context, AlbumPhoto photo, boolean liked, ImageView heart, TextView countView) {
        photo.setIsLiked(liked);
        // The count moves by one from its current value rather than being set, so callers pass the
        // state opposite to the current one, as like and its undo do.
        photo.setLikeCount(photo.getLikeCount() + (liked ? 1 : -1));
        updateHeartDrawable(heart, liked);
        setPhotoLikeCount(countView, photo.getLikeCount());
        // The cache is opened on each call and closed right after storing the photo; with no cache
        // for the current user, only the photo and the views change.
        LikeCache cache = LikeCache.getLikeCacheForCurrentUser(context);
        if (cache != null) {
            cache.putLike(photo);
            cache.close();
        }
    }
}
