package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.DaoMaster;
import com.sydato.android.DaoSession;

/**
 * The app database ("app.db": my schedule, event connections, ad hoc events). It is opened once
 * per process, so instances are cheap.
 */
public class GuidebookDatabase {
    private static final String NAME = "app.db";

    /**
     * Shared by every instance and guarded by the class lock.
     */
    private static DaoMaster master;

    public GuidebookDatabase(Context context) {
        String path = context.getDatabasePath(NAME).getPath();
        synchronized (GuidebookDatabase.class) {
            // The path only changes when the app's data directory does (a new Robolectric test).
            if (master == null || !path.equals(master.getDatabase().getPath())) {
                // The old connection is closed before it is replaced, so sessions made from it
                // stop working.
                if (master != null) {
                    master.getDatabase().close();
                }
                // The application context keeps the helper from holding on to an activity.
                master = new DaoMaster(new OpenHelper(context.getApplicationContext()).getWritableDatabase());
            }
        }
    }

    /**
     * Each call gives a new session on the one shared connection.
     */
    public DaoSession newAppSession() {
        return master.newSession();
    }

    private static class OpenHelper extends DaoMaster.OpenHelper {
        OpenHelper(Context context) {
            super(context, NAME, null);
        }

        /**
         * An upgrade neither migrates nor drops anything.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Schema version 1 is the only one so far.
        }
    }
}
