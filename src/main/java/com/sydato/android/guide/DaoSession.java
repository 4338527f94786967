/*
 * Builds, for one database, a DAO for each of the three guide entities and registers each under
 * its entity class so the base session can route generic calls. Each DAO gets its own clone of the
 * shared config, with an identity scope of the requested type, so each session keeps its own
 * entity cache.
 */
package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of a guide's database: holds one DAO per entity, sharing an identity scope per session.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final GuideEventDao guideEventDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideEventLocationDao guideEventLocationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each DAO class, as DaoMaster registers them. A missing
        // entry fails here with a NullPointerException. Cloning keeps the identity scope set on
        // the next line out of the shared config.
        DaoConfig guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);

        DaoConfig guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);

        DaoConfig guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).clone();
        guideEventLocationDaoConfig.initIdentityScope(type);


        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);

        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuideTrack.class, guideTrackDao);
        registerDao(GuideEventLocation.class, guideEventLocationDao);
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

}
