/*
 * Shows one album's photos in a swipeable pager, either the whole album or a single photo, and
 * records an analytics event for each page the user lands on. onViewCreated picks the source. If
 * the album cache was checked within the last minute, it is read on a background task via
 * refreshFromCache; otherwise the album is fetched from the API, written to the cache and shown.
 * Both paths end in setView, which fills the adapter and picks the page. Later resumes reload from
 * the cache, and onPause cancels a pending cache load.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.model.Like;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryFragment extends ModuleFragment {

    /**
     * Longest time since the cache's last check, 60000 ms, before onViewCreated fetches the album
     * again instead of reading the cache.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    // arguments
    private int albumId;
    private int photoId;
    private boolean singlePhoto;
    private long guideId;
    private int selectedIndex;

    /**
     * Cleared by the first onPause, so the first onResume right after onViewCreated does not load
     * a second time, while every later resume refreshes from the cache.
     */
    private boolean firstEntry = true;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            try {
                // Any IndexOutOfBoundsException from this lookup is swallowed below, so a page
                // with no item simply goes untracked.
                AlbumPhoto photo = adapter.getItem(position).getPhoto();
                trackPhotoView(photo);
            } catch (IndexOutOfBoundsException e) {
                // ignore
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Holds only the most recent cache load so onPause can cancel it; each refreshFromCache call
     * replaces it.
     */
    private AsyncTask<Void, Void, List<AlbumPhoto>> loadFromCacheTask;

    // views
    @BindView(R.id.photo_gallery_view_pager) ViewPager viewPager;
    @BindView(R.id.loadingOverlay) View loadingOverlay;

    // adapter
    GalleryAdapter adapter;

    // api
    PhotoApi photoApi;

    Callback<List<AlbumPhoto>> getAlbumCallback = new Callback<List<AlbumPhoto>>() {
        @Override
        public void onResponse(Call<List<AlbumPhoto>> call, Response<List<AlbumPhoto>> response) {
            // The user has left the screen: there is no view to fill and no activity to finish.
            if (getView() == null) {
                return;
            }
            // Retrofit gives a null body for unsuccessful HTTP responses, and any such reply
            // closes the hosting activity; a successful list is cached first, and the cache is
            // closed before setView runs.
            if (response.body() != null) {
                List<AlbumPhoto> photos = response.body();
                AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                cache.updateCache(photos, true);
                cache.close();
                setView(photos);
            } else {
                getActivity().finish();
            }
        }

        @Override
        public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
            if (getView() == null) {
                return;
            }
            // album was not downloaded, fall back to the previously cached album
            refreshFromCache(getActivity());
        }
    };

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance survives configuration changes, so onCreate does not run again and
        // the parsed arguments, firstEntry and selectedIndex keep their values.
        setRetainInstance(true);
        super.init(GlobalsUtil.GUIDE);

        Bundle args = getArguments();
        albumId = args.getInt("album_id");
        photoId = args.getInt("photo_id");
        guideId = args.getLong("guide_id");
        singlePhoto = args.getBoolean("single_photo", false);
        // A missing "index" argument gives -1, which makes setView look the photo up by photoId
        // instead.
        selectedIndex = args.getInt("index", -1);

        photoApi = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(getContext()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The adapter is rebuilt for every new view, so a new view starts empty until the load
        // started below reaches setView.
        adapter = new GalleryAdapter(getActivity());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // report the initial page manually when the fragment is freshly created
        if (savedInstanceState == null) {
            // Posting runs the check after the pager has been laid out; the call is skipped if a
            // page other than 0 is already current.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() == 0) {
                        pageChangeListener.onPageSelected(0);
                    }
                }
            });
        }

        // The cache is read only when it was checked within UPDATE_INTERVAL_MS; otherwise the
        // album is requested, passing the guide's product identifier, or an empty string when no
        // guide is set.
        if (!needsCacheUpdate(new AlbumPhotoCache(getContext(), albumId))) {
            refreshFromCache(getActivity());
        } else {
            photoApi.getAlbum(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId).enqueue(getAlbumCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstEntry) {
            refreshFromCache(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        firstEntry = false;

        if (loadFromCacheTask != null) {
            // A cancelled AsyncTask does not reach onPostExecute, so a load interrupted here never
            // calls setView.
            loadFromCacheTask.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets viewPager and loadingOverlay to null, so nothing may touch them after
        // this point.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Does not call super, so this fragment adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}

    private boolean needsCacheUpdate(AlbumPhotoCache cache) {
        // Example: a cache last checked 30 s ago gives 30000, not above 60000, so the cache is
        // used; at 90 s it gives 90000 and the album is fetched.
        return System.currentTimeMillis() - cache.getLastTimeChecked() > UPDATE_INTERVAL_MS;
    }

    private void refreshFromCache(final Context context) {
        // Reads the cached photos off the main thread and merges the current user's like state
        // into them before onPostExecute passes the list to setView.
        loadFromCacheTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {

            @Override
            protected List<AlbumPhoto> doInBackground(Void... voids) {
                List<AlbumPhoto> photos = null;
                if (!isCancelled()) {
                    AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                    // Outside single-photo mode, or with a photoId of -1, the whole album is
                    // loaded; otherwise just that photo, as a list of one (none when it is gone).
                    if (photoId == -1 || !singlePhoto) {
                        photos = cache.getPhotos(true);
                    } else {
                        photos = new ArrayList<>();
                        AlbumPhoto photo = cache.getPhoto(photoId);
                        if (photo != null) {
                            photos.add(photo);
                        }
                    }
                    cache.close();

                    // Likes are applied only to a non-empty list and only with a signed-in user;
                    // the per-photo cancel check closes the like cache before returning null, and
                    // setView ignores a null list.
                    if (!isCancelled() && photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
                        if (likeCache != null) {
                            for (AlbumPhoto photo : photos) {
                                if (isCancelled()) {
                                    likeCache.close();
                                    return null;
                                }

                                Like like = likeCache.getLike(photo);
                                if (like != null) {
                                    photo.setIsLiked(like.getLiked());
                                }
                            }

                            likeCache.close();
                        }
                    }
                }

                return photos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> photos) {
                super.onPostExecute(photos);
                setView(photos);
            }
        };

        loadFromCacheTask.execute();
    }

    private void setView(List<AlbumPhoto> photos) {
        if (photos != null) {
            loadingOverlay.setVisibility(View.GONE);

            // In single-photo mode the adapter holds at most one photo, so the page index is
            // forced to 0; if photoId is not in the list, the adapter keeps whatever it had.
            if (singlePhoto) {
                selectedIndex = 0;

                for (AlbumPhoto photo : photos) {
                    if (photo.getId() == photoId) {
                        adapter.setPhotos(Arrays.asList(photo), guideId);
                        break;
                    }
                }
            } else {
                adapter.setPhotos(photos, guideId);

                // Example: ids [5, 9, 12] with photoId 9 and no index argument give selectedIndex
                // 1, which stays in the field, so later refreshes jump to it directly through the
                // else branch; if photoId is absent, selectedIndex stays negative.
                if (selectedIndex < 0) {
                    // Locate the photo index by iterating through the list
                    for (int i = 0; i < photos.size(); i++) {
                        AlbumPhoto photo = photos.get(i);
                        if (photo != null && photoId == photo.getId()) {
                            selectedIndex = i;
                            break;
                        }
                    }
                } else {
                    // jump to the requested index
                    viewPager.setCurrentItem(selectedIndex, false);
                }
            }

            Log.d(GalleryFragment.class.getSimpleName(), "selectedIndex: " + selectedIndex);
            viewPager.setCurrentItem(selectedIndex, false);
        }
    }

    private void trackPhotoView(AlbumPhoto photo) {
        // Reports a "PhotoView" event with the photo and guide ids, sent under the guide owner's
        // id.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("PhotoView")
                .addProperty("photo_id", photo.getId())
                .addProperty("guide_id", guideId)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }
}
