package com.sydato.android.persistence;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.render.lazy.ScopedLazy;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The open database sessions of the downloaded guides, by guide id. A session is opened on first
 * use and kept until its guide is removed; a guide that is not downloaded has none.
 */
public class Persistence {
    private static GuidebookApplication owner;
    private static ScopedLazy<DaoSession, Long> sessions;

    /**
     * Rebuilt when the application instance changes, so sessions of an earlier application are
     * never served.
     */
    private static synchronized ScopedLazy<DaoSession, Long> sessions() {
        if (sessions == null || owner != GuidebookApplication.INSTANCE) {
            owner = GuidebookApplication.INSTANCE;
            sessions = new ScopedLazy<DaoSession, Long>() {
                @Override
                protected DaoSession create(Long guideId) {
                    Guide guide = GuideSet.get().getDownloadedWithId(guideId.intValue());
                    // Opens the guide's database file, so each created session holds its own
                    // connection.
                    return guide == null ? null : guide.getDatabase(owner).getSession();
                }
            };
        }
        return sessions;
    }

    /**
     * Only get and remove go to the lazy sessions; every other map call acts on this empty backing
     * map.
     */
    public static final Map<Long, DaoSession> GUIDE_SESSION = new HashMap<Long, DaoSession>() {
        @Override
        public DaoSession get(Object guideId) {
            return sessions().get((Long) guideId);
        }

        @Override
        public DaoSession remove(Object guideId) {
            // Clears the guide's entry in the lazy sessions; the removed value is never returned.
            sessions().clear((Long) guideId);
            return null;
        }
    };
}
