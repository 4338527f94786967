/*
 * Bundles one DAO for each of the three entity tables over a shared database, and gives each DAO
 * its own identity scope of the requested type. The constructor copies each registered DaoConfig
 * from DaoMaster, builds the DAO on that copy, and registers it by entity class so the base
 * session can route generic calls. All three DAOs are created once here and then only handed out
 * by the getters.
 */
package com.sydato.android;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of the app database: holds one DAO per entity, sharing an identity scope per session.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final MyScheduleItemDao myScheduleItemDao;
    private final EventConnectionDao eventConnectionDao;
    private final AdHocScheduleItemDao adHocScheduleItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so this session's entity cache lives on
        // its own copy and is not shared with other sessions made from the same DaoMaster. get
        // returns null, and clone then throws, if DaoMaster never registered this DAO class.
        DaoConfig myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).clone();
        myScheduleItemDaoConfig.initIdentityScope(type);

        DaoConfig eventConnectionDaoConfig = daoConfigMap.get(EventConnectionDao.class).clone();
        eventConnectionDaoConfig.initIdentityScope(type);

        DaoConfig adHocScheduleItemDaoConfig = daoConfigMap.get(AdHocScheduleItemDao.class).clone();
        adHocScheduleItemDaoConfig.initIdentityScope(type);

        myScheduleItemDao = new MyScheduleItemDao(myScheduleItemDaoConfig, this);
        eventConnectionDao = new EventConnectionDao(eventConnectionDaoConfig, this);
        adHocScheduleItemDao = new AdHocScheduleItemDao(adHocScheduleItemDaoConfig, this);

        // Registering by entity class lets the generic methods of AbstractDaoSession, such as
        // insert(entity), find the right DAO from the object's class.
        registerDao(MyScheduleItem.class, myScheduleItemDao);
        registerDao(EventConnection.class, eventConnectionDao);
        registerDao(AdHocScheduleItem.class, adHocScheduleItemDao);
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public EventConnectionDao getEventConnectionDao() {
        return eventConnectionDao;
    }

    public AdHocScheduleItemDao getAdHocScheduleItemDao() {
        return adHocScheduleItemDao;
    }

}
