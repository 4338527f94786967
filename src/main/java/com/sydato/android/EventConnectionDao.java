/*
 * Maps EventConnection objects to the EVENT_CONNECTION table for greenDAO. createTable and
 * dropTable are called from DaoMaster. bindValues fills insert and update statements, and the
 * readKey and readEntity methods rebuild keys and objects from cursor rows. The Properties
 * ordinals, the CREATE column order, the 1-based bind indexes and the 0-based cursor offsets all
 * describe one four-column layout and must change together.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EVENT_CONNECTION".
 */
public class EventConnectionDao extends AbstractDao<EventConnection, Long> {

    public static final String TABLENAME = "EVENT_CONNECTION";

    /**
     * Properties of entity EventConnection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 3 match the CREATE order and the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property EventId = new Property(2, Long.class, "eventId", false, "EVENT_ID");
        public final static Property ConnectionCount = new Property(3, Integer.class, "connectionCount", false, "CONNECTION_COUNT");
    }

    public EventConnectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the row id of a
        // deleted row when it assigns a key on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_CONNECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"EVENT_ID\" INTEGER," + // 2: eventId
                "\"CONNECTION_COUNT\" INTEGER);"); // 3: connectionCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_CONNECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EventConnection entity) {
        // Clears the bindings left by the previous entity, so each null field is unbound and is
        // stored as NULL instead of the earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // Integer values are widened to long for binding. Bind index 2 corresponds to cursor
            // column offset + 1.
            stmt.bindLong(2, guideId);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(3, eventId);
        }

        Integer connectionCount = entity.getConnectionCount();
        if (connectionCount != null) {
            stmt.bindLong(4, connectionCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset. A NULL key column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EventConnection readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, because getInt and getLong return
        // 0 for NULL. For example, a row with CONNECTION_COUNT NULL gives connectionCount null,
        // not 0.
        EventConnection entity = new EventConnection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // eventId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // connectionCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventConnection entity, int offset) {
        // Refills an existing object in place. Any NULL column resets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEventId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConnectionCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(EventConnection entity, long rowId) {
        // Stores the row id that SQLite returned, so the object now has its key for later updates
        // and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventConnection entity) {
        // Gives null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets greenDAO update existing rows of this table.
        return true;
    }

}
