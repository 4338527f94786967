/*
 * Robolectric tests of GalleryActivity showing photo albums of guide 101 as pages of a ViewPager,
 * against the test backend. setUp saves guide 101 before each test. signIn fakes a session by
 * storing a token and setting CURRENT_USER without any request, and signOut clears both
 * afterwards. open() builds the activity from intent extras and waits, advancing the main looper,
 * until the pager has the expected page count and the page on screen has finished loading. shown()
 * and cached() read back what the page displays and what the album cache holds, and age() marks
 * the cache as stale so that the next open asks the server.
 */
package com.sydato.android.feature.photos.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.Await;
import com.sydato.android.BackendTest;
import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.network.GuideSaver;
import com.sydato.android.network.PublicGuideDownloadBuilder;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.model.User;
import com.sydato.android.util.GlobalsUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends BackendTest {
    private Context context;
    private ViewPager pager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Stores guide 101 locally so the gallery has a guide to open.
        new GuideSaver(new PublicGuideDownloadBuilder(101, context).build()).save(context);
    }

    @After
    public void signOut() {
        GlobalsUtil.CURRENT_USER = null;
        GlobalsUtil.setGuide(null);
        SessionState.getInstance(context).setData("");
    }

    private void signIn() {
        SessionState.getInstance(context).setData("token-maya");
        GlobalsUtil.CURRENT_USER = new User(501, "maya@example.com", "Maya", "Lindqvist");
    }

    /** Idles the device, letting time pass (image loading batches its results). */
    private static void idle(Callable<Boolean> condition) throws Exception {
        Await.until(() -> {
            // Each poll lets 100 ms of main-looper time pass, so delayed posts such as batched
            // image results can run between checks.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    private GalleryActivity open(int count, String... extras) throws Exception {
        // Every screen opened by open() shows album 1 of guide 101.
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("guide_id", 101).putExtra("album_id", 1);
        // Extras come as key and value pairs, all stored as strings: ("photo_id", "13",
        // "single_photo", "true") adds two extras. An odd count would index past the end of the
        // array.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.photo_gallery_view_pager);
        // Waits for the expected page count and for the current page's loading indicator to be
        // gone.
        idle(() -> pager.getAdapter().getCount() == count && page() != null
                && page().findViewById(R.id.loadingGalleryPhoto).getVisibility() == View.GONE);
        return activity;
    }

    /** The page on screen. */
    private View page() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The on-screen page is the child whose left edge equals the pager's scroll offset.
            // Null is returned when no child lines up.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    private String shown() {
        String text = "";
        for (int id : new int[]{R.id.captionTextView, R.id.userProfile, R.id.commentContainer, R.id.photo_like_count}) {
            TextView view = (TextView) page().findViewById(id);
            // Joins caption, author, comment count and like count, each followed by "|". A hidden
            // field reads "-", so a photo without a caption starts with "-|".
            text += (view.getVisibility() == View.VISIBLE ? view.getText() : "-") + "|";
        }
        return text;
    }

    private int cached() {
        AlbumPhotoCache cache = new AlbumPhotoCache(context, 1);
        // Counts the photos held for album 1 and closes the cache each time.
        int count = cache.getPhotos(true).size();
        cache.close();
        return count;
    }

    /** Makes the album cache older than a minute. */
    private void age() {
        // Writes the database directly, setting the checked column to 0 on every album row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("album_photos.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE albums SET checked = ?", new Object[]{0});
        db.close();
    }

    private void swipeTo(int position) throws Exception {
        // Jumps to the page without animation, then waits until its photo has loaded.
        pager.setCurrentItem(position, false);
        idle(() -> page() != null && page().findViewById(R.id.loadingGalleryPhoto).getVisibility() == View.GONE);
    }

    @Test
    public void albumOpensFromServerOrCache() throws Exception {
        // Photo 12 is the second of three photos, so the pager starts at index 1, and all three
        // photos are cached afterwards.
        open(3, "photo_id", "12");
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Workshop on offline-first apps|Omar Haddad|1 comment|0 likes|", shown());
        assertEquals(3, cached());
        swipeTo(0);
        assertEquals("Opening keynote in the main hall #keynote #day1|Maya Lindqvist|3 comments|2 likes|", shown());
        swipeTo(2);
        assertEquals("-|Maya Lindqvist|0 comments|1 like|", shown());
        String log = ShadowLog.getLogsForTag("Analytics").toString();
        // Each photo viewed must have logged a PhotoView event with its id and guide 101.
        for (int id : new int[]{11, 12, 13}) assertTrue(log, log.contains("PhotoView {photo_id=" + id + ", guide_id=101}"));

        // checked within the minute: the cache answers; later the server does, and the cache when it fails
        open(3, "index", "2");
        // An index extra selects the page directly.
        assertEquals(2, pager.getCurrentItem());
        open(3, "photo_id", "12");
        assertEquals(1, pager.getCurrentItem());
        // a photo the album no longer holds, alone
        Intent missing = new Intent(context, GalleryActivity.class).putExtra("guide_id", 101).putExtra("album_id", 1);
        // Photo 99 is not in the album, so the single-photo screen opens with no pages.
        GalleryActivity single = Robolectric.buildActivity(GalleryActivity.class, missing.putExtra("photo_id", 99).putExtra("single_photo", true)).setup().get();
        idle(() -> single.findViewById(R.id.loadingOverlay).getVisibility() == View.GONE);
        assertEquals(0, ((ViewPager) single.findViewById(R.id.photo_gallery_view_pager)).getAdapter().getCount());
        // Only one server request so far: the later opens were answered by the fresh cache.
        assertEquals(1, backend.requests().stream().filter(r -> r.startsWith("GET /api/service")).count());
        // Once the cache is aged, opening photo 13 alone makes a second server request.
        age();
        open(1, "photo_id", "13", "single_photo", "true");
        assertEquals("-|Maya Lindqvist|0 comments|1 like|", shown());
        assertEquals(2, backend.requests().stream().filter(r -> r.startsWith("GET /api/service")).count());
        Intent unknown = new Intent(context, GalleryActivity.class).putExtra("guide_id", 101).putExtra("album_id", 9);
        // Album 9 is unknown, so the screen finishes.
        GalleryActivity closing = Robolectric.buildActivity(GalleryActivity.class, unknown).setup().get();
        idle(closing::isFinishing);
        age();
        // Aged cache with the backend down: the album still opens from the cache, showing its
        // first photo.
        backend.stop();
        open(3);
        assertEquals("Opening keynote in the main hall #keynote #day1|Maya Lindqvist|3 comments|2 likes|", shown());
    }

    @Test
    public void aFailedPhotoOrLeavingKeepsTheGalleryWhole() throws Exception {
        // a page given a photo that fails to load after one that loaded
        open(3);
        // The page's tag is its GalleryPhotoView. A photo whose file is missing must clear the
        // bitmap without recycling the one that was shown before it.
        GalleryPhotoView view = (GalleryPhotoView) page().getTag();
        Bitmap shown = view.getBitmap();
        view.showPhoto(new Gson().fromJson("{\"id\":99,\"url\":\"file:///missing.png\"}", AlbumPhoto.class), true);
        idle(() -> view.getBitmap() == null);
        assertFalse(shown.isRecycled());

        // the album arrives after the user has left
        MockWebServer server = new MockWebServer();
        // No response is queued yet, so the album request waits at this server.
        Settings.setAPIHost(context, server.url("/").toString());
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("guide_id", 101).putExtra("album_id", 2);
        // The activity is destroyed before any response exists. takeRequest blocks until the
        // request arrives, then 40 rounds of 50 ms let the late "[]" reach the destroyed screen;
        // the test passes if nothing throws.
        Robolectric.buildActivity(GalleryActivity.class, intent).setup().pause().stop().destroy();
        server.enqueue(new MockResponse().setBody("[]"));
        server.takeRequest();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.shutdown();
    }

    @Test
    public void likingAPhotoReachesTheServer() throws Exception {
        open(3);
        // Signed out, a like only shows a toast.
        page().findViewById(R.id.photo_like_container).performClick();
        assertEquals("Sign in to like photos.", ShadowToast.getTextOfLatestToast());

        signIn();
        View heart = page().findViewById(R.id.photo_heart);
        // The heart and the count, from 2 to 3, change at once, before the PATCH reaches the
        // server, which must then also report 3.
        page().findViewById(R.id.photo_like_container).performClick();
        assertTrue(heart.isActivated());
        assertEquals("3 likes", ((TextView) page().findViewById(R.id.photo_like_count)).getText().toString());
        idle(() -> backend.requests().contains("PATCH /api/ua/v2/user-likes/"));
        PhotoApi api = RetrofitProvider.newApi(PhotoApi.class, backend.apiHost());
        idle(() -> api.getAlbum("guide101", 1).execute().body().get(0).getLikeCount() == 3);

        // Tapping again removes the like, and the server count returns to 2.
        page().findViewById(R.id.photo_like_container).performClick();
        assertFalse(heart.isActivated());
        idle(() -> api.getAlbum("guide101", 1).execute().body().get(0).getLikeCount() == 2);

        // a failed call puts the like back
        backend.stop();
        page().findViewById(R.id.photo_like_container).performClick();
        idle(() -> "Your like could not be saved. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(heart.isActivated());
        assertEquals("2 likes", ((TextView) page().findViewById(R.id.photo_like_count)).getText().toString());
    }

    /**
     * Opens the overflow menu of the page on screen and clicks the item at the given position.
     */
    private void menu(int item) {
        page().findViewById(R.id.photoOverflowMenuIcon).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item);
    }

    @Test
    public void overflowMenuActions() throws Exception {
        signIn();
        GalleryActivity activity = open(3);
        // Item 0 saves photo 11 as photo-11.png under the app's external Pictures folder.
        menu(0);
        assertEquals("Photo saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(context.getExternalFilesDir("Pictures"), "photo-11.png").length() > 0);

        // Item 1 starts a chooser whose inner intent sends the photo as a content URI.
        menu(1);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.sydato.android.photos/photos/photo-11.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Item 2 reports photo 11 to the server.
        menu(2);
        idle(() -> "Thanks, the photo was reported.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests().contains("POST /api/service/v2/guides/guide101/photos/report/11/"));

        swipeTo(1);
        page().findViewById(R.id.photoOverflowMenuIcon).performClick();
        ListPopupWindow othersPhoto = ShadowListPopupWindow.getLatestListPopupWindow();
        // The second photo's menu has only three items, so a fourth item exists only on the first
        // page.
        assertEquals(3, othersPhoto.getListView().getCount());
        othersPhoto.dismiss();

        swipeTo(0);
        // Item 3 deletes photo 11, which finishes the screen and leaves two photos both in the
        // cache and on the server.
        menu(3);
        idle(() -> "Photo deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(2, cached());
        assertEquals(2, RetrofitProvider.newApi(PhotoApi.class, backend.apiHost()).getAlbum("guide101", 1).execute().body().size());
    }
}
