package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;

import java.io.File;

/**
 * A downloaded guide's own SQLite database (the file from the guide bundle), with one session.
 */
public class GuideDatabase {
    private final SQLiteDatabase db;
    private final DaoSession session;

    /**
     * Opens an existing file read-write; SQLiteDatabase throws if the file cannot be opened. Each
     * instance holds its own connection until close().
     */
    public GuideDatabase(Context context, File databaseFile) {
        db = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        session = new DaoMaster(db).newSession();
    }

    public DaoSession getSession() {
        return session;
    }

    public void close() {
        db.close();
    }
}
