/*
 * Builds the photo's overflow popup on each tap and runs the chosen action. Labels come from
 * string resource ids that also serve as action keys, so a tapped position maps back to its
 * action. Save and share write the held bitmap to a PNG file; report and delete go to the server
 * through PhotoApi, and Result turns the reply into a toast. A successful delete also drops the
 * photo from its album cache and finishes the hosting screen.
 */
package com.sydato.android.feature.photos.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.util.GlobalsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The photo's overflow menu, shown at the given offsets from the tapped icon: save and share the
 * loaded bitmap (when allowed), report the photo, and delete it when it is the signed-in user's own.
 */
public class OnPhotoOverFlowSelectedListener implements View.OnClickListener {
    /**
     * Must match the authority of the FileProvider the app declares, or getUriForFile cannot build
     * the share URI.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.sydato.android.photos";

    private final Context context;
    private final AlbumPhoto photo;
    private final int offsetX;
    private final int offsetY;
    private final Bitmap bitmap;
    private final boolean canSave;
    private final boolean canShare;

    public OnPhotoOverFlowSelectedListener(Context context, AlbumPhoto photo, int offsetX, int offsetY, Bitmap bitmap, boolean canSave, boolean canShare) {
        this.context = context;
        this.photo = photo;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bitmap = bitmap;
        this.canSave = canSave;
        this.canShare = canShare;
    }

    @Override
    public void onClick(View v) {
        // Each entry is a string resource id used as both the label and the action key; list order
        // is menu order.
        final List<Integer> actions = new ArrayList<>();
        if (canSave) actions.add(R.string.photo_save);
        if (canShare) actions.add(R.string.photo_share);
        actions.add(R.string.photo_report);
        // Delete is offered only when a user is signed in and the photo's user id equals theirs.
        if (GlobalsUtil.CURRENT_USER != null && photo.getUser() != null && photo.getUser().getId() == GlobalsUtil.CURRENT_USER.getId()) {
            actions.add(R.string.photo_delete);
        }
        List<String> labels = new ArrayList<>();
        for (int action : actions) {
            labels.add(context.getString(action));
        }
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAnchorView(v);
        // The offset is negated so that a positive offsetX moves the popup left of the anchor.
        popup.setHorizontalOffset(-offsetX);
        popup.setVerticalOffset(offsetY);
        popup.setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.photo_menu_width));
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the action runs, so a toast or chooser is not shown
                // under it.
                popup.dismiss();
                select(actions.get(position));
            }
        });
        popup.show();
    }

    private void select(int action) {
        // Built on every selection, even for save and share, which never use it.
        PhotoApi api = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(context));
        try {
            if (action == R.string.photo_save) {
                // Saved under the app's external pictures folder as photo-<id>.png, so saving the
                // same photo again overwrites the file.
                writePng(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                toast(R.string.photo_saved);
            } else if (action == R.string.photo_share) {
                // The file goes to cache/photos and FileProvider turns it into a content URI; the
                // read-permission flag lets the receiving app open it.
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, writePng(new File(context.getCacheDir(), "photos")));
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(send, context.getString(R.string.photo_share)));
            } else if (action == R.string.photo_report) {
                // The guide's product identifier goes with the report, or an empty string when no
                // guide is open.
                api.reportPhoto(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", photo.getId())
                        .enqueue(new Result(R.string.photo_reported, R.string.photo_report_failed, false));
            } else {
                // The session data is sent as a JWT authorization value.
                api.deletePhoto("JWT " + SessionState.getInstance(context).getData(), photo.getId())
                        .enqueue(new Result(R.string.photo_deleted, R.string.photo_delete_failed, true));
            }
        } catch (IOException e) {
            // Only writePng throws here, so a failed save and a failed share both show
            // photo_save_failed.
            toast(R.string.photo_save_failed);
        }
    }

    private File writePng(File folder) throws IOException {
        folder.mkdirs();
        File file = new File(folder, "photo-" + photo.getId() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the stream is released even when compression throws.
            out.close();
        }
        return file;
    }

    private void toast(int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Tells the outcome of a server action; a deleted photo also leaves the album cache and the screen. */
    private class Result implements Callback<ResponseBody> {
        /**
         * String resource ids of the success and failure toasts.
         */
        private final int done;
        private final int failed;
        /**
         * Marks the delete request, whose success also clears the cache and closes the screen.
         */
        private final boolean deleted;

        Result(int done, int failed, boolean deleted) {
            this.done = done;
            this.failed = failed;
            this.deleted = deleted;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // A non-2xx reply is routed to onFailure with no throwable, so it shows the same
            // failure toast as a network error.
            if (!response.isSuccessful()) {
                onFailure(call, null);
                return;
            }
            toast(done);
            if (deleted) {
                // The cache is opened for the photo's album only to remove this photo, then
                // closed; the context must be an Activity for the finish that follows.
                AlbumPhotoCache cache = new AlbumPhotoCache(context, photo.getAlbum());
                cache.removePhoto(photo.getId());
                cache.close();
                ((Activity) context).finish();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            toast(failed);
        }
    }
}
