/*
 * Wraps one SQLite file shared by all albums, with each instance scoped to one album id. Photos
 * are stored as Gson JSON rows keyed by album and photo id, with their list index as the position.
 * A second table records when each album was last updated. updateCache writes both tables, and
 * getPhotos and getPhoto read the JSON back. getLastTimeChecked closes the helper after it reads.
 */
package com.sydato.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.sydato.android.rest.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one album as last downloaded, in server order, and when the album was last checked.
 */
public class AlbumPhotoCache extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares one Gson, which is thread-safe.
     */
    private static final Gson GSON = new Gson();
    private final String albumId;

    public AlbumPhotoCache(Context context, int albumId) {
        super(context, "album_photos.db", null, 1);
        // Kept as a string because every query binds it as a selection argument; the INTEGER
        // affinity of the album column converts it back into a number on insert and on comparison.
        this.albumId = String.valueOf(albumId);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets the same photo id appear in several albums, and it makes a
        // re-inserted photo replace its old row.
        db.execSQL("CREATE TABLE photos (album INTEGER, id INTEGER, position INTEGER, json TEXT, PRIMARY KEY (album, id))");
        db.execSQL("CREATE TABLE albums (album INTEGER PRIMARY KEY, checked INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the photos (replacing the album's old ones when clear is set) and marks the album checked now.
     */
    public void updateCache(List<AlbumPhoto> photos, boolean clear) {
        SQLiteDatabase db = getWritableDatabase();
        if (clear) {
            // Without clear, the list is merged in: ids already stored get their row and position
            // replaced, and stored photos missing from the list keep their old rows.
            db.delete("photos", "album = ?", new String[]{albumId});
        }
        for (int i = 0; i < photos.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("album", albumId);
            values.put("id", photos.get(i).getId());
            // The position is the index in the given list, so getPhotos(true) returns the photos
            // in the order they were passed.
            values.put("position", i);
            values.put("json", GSON.toJson(photos.get(i)));
            db.insertWithOnConflict("photos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        ContentValues values = new ContentValues();
        values.put("album", albumId);
        // Recorded even for an empty list, so an album known to have no photos still counts as
        // checked.
        values.put("checked", System.currentTimeMillis());
        db.insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Epoch milliseconds of the last update, 0 when never. It closes the database again, as callers may not. */
    public long getLastTimeChecked() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT checked FROM albums WHERE album = ?", new String[]{albumId});
        try {
            // Returns 0 when the album has no row yet.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
            // Closing the helper means the next call opens the database again.
            close();
        }
    }

    public List<AlbumPhoto> getPhotos(boolean ascending) {
        // With ascending false, the photo with the highest stored position comes first.
        return query("album = ?", new String[]{albumId}, ascending ? "position ASC" : "position DESC");
    }

    /** The photo, or null when the album does not hold it. */
    public AlbumPhoto getPhoto(int photoId) {
        List<AlbumPhoto> photos = query("album = ? AND id = ?", new String[]{albumId, String.valueOf(photoId)}, null);
        // The primary key allows at most one match.
        return photos.isEmpty() ? null : photos.get(0);
    }

    public void removePhoto(int photoId) {
        getWritableDatabase().delete("photos", "album = ? AND id = ?", new String[]{albumId, String.valueOf(photoId)});
    }

    private List<AlbumPhoto> query(String selection, String[] args, String orderBy) {
        List<AlbumPhoto> photos = new ArrayList<>();
        // Only the json column is read, and each row is decoded back into an AlbumPhoto.
        Cursor cursor = getReadableDatabase().query("photos", new String[]{"json"}, selection, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                photos.add(GSON.fromJson(cursor.getString(0), AlbumPhoto.class));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}
