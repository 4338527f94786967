package com.sydato.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.model.Like;
import com.sydato.android.util.GlobalsUtil;

/**
 * The like state one user last gave each photo on this device.
 */
public class LikeCache extends SQLiteOpenHelper {
    private final String userId;

    private LikeCache(Context context, int userId) {
        // All users share one database file, and the user column keeps their rows apart.
        super(context, "likes.db", null, 1);
        this.userId = String.valueOf(userId);
    }

    /** The cache of the signed-in user, or null when no one is signed in. */
    public static LikeCache getLikeCacheForCurrentUser(Context context) {
        // Each call makes a new helper bound to whoever is signed in at that moment, so it does
        // not follow later sign-ins.
        return GlobalsUtil.CURRENT_USER == null ? null : new LikeCache(context, GlobalsUtil.CURRENT_USER.getId());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE likes (user INTEGER, photo INTEGER, liked INTEGER, PRIMARY KEY (user, photo))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The user's like of the photo, or null when none is stored. */
    public Like getLike(AlbumPhoto photo) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT liked FROM likes WHERE user = ? AND photo = ?",
                new String[]{userId, String.valueOf(photo.getId())});
        try {
            // Only the value 1 reads as liked, and any other stored value reads as not liked.
            return cursor.moveToFirst() ? new Like(cursor.getInt(0) == 1) : null;
        } finally {
            cursor.close();
        }
    }

    /** Stores the photo's current like state. */
    public void putLike(AlbumPhoto photo) {
        ContentValues values = new ContentValues();
        values.put("user", userId);
        values.put("photo", photo.getId());
        // The boolean is stored as 1 or 0.
        values.put("liked", photo.isLiked());
        // This replaces any earlier state stored for the same user and photo.
        getWritableDatabase().insertWithOnConflict("likes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
