package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of a guide's database: knows all DAOs. The database comes
 * with the guide bundle, so there is no open helper.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base class along with the database.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped instead of failing.
        GuideEventDao.createTable(db, ifNotExists);
        GuideTrackDao.createTable(db, ifNotExists);
        GuideEventLocationDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        GuideEventDao.dropTable(db, ifExists);
        GuideTrackDao.dropTable(db, ifExists);
        GuideEventLocationDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each class registered here gets a config in daoConfigMap. DaoSession looks every one up,
        // so a DAO added there must also be registered here.
        registerDaoClass(GuideEventDao.class);
        registerDaoClass(GuideTrackDao.class);
        registerDaoClass(GuideEventLocationDao.class);
    }

    public DaoSession newSession() {
        // Session scope: a row loaded twice within one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
