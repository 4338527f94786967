/*
 * Maps GuideEvent objects to rows of the GUIDE_EVENT table for greenDAO. It creates and drops the
 * table, binds an entity's fields into insert or update statements, and builds or refills entities
 * from cursor rows. Column positions are shared by Properties, the CREATE statement, bindValues
 * and both readEntity methods, so a new field needs the same index in each. The _id row id is the
 * key and is written back into the entity after an insert.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GUIDE_EVENT".
 */
public class GuideEventDao extends AbstractDao<GuideEvent, Long> {

    public static final String TABLENAME = "GUIDE_EVENT";

    /**
     * Properties of entity GuideEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column index used by the cursor reads, and the
         * boolean marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property StartTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        public final static Property AllDay = new Property(5, Boolean.class, "allDay", false, "ALL_DAY");
        public final static Property TrackId = new Property(6, Long.class, "trackId", false, "TRACK_ID");
        public final static Property LocationId = new Property(7, Long.class, "locationId", false, "LOCATION_ID");
    }

    public GuideEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"START_TIME\" INTEGER," + // 3: startTime
                "\"END_TIME\" INTEGER," + // 4: endTime
                "\"ALL_DAY\" INTEGER," + // 5: allDay
                "\"TRACK_ID\" INTEGER," + // 6: trackId
                "\"LOCATION_ID\" INTEGER);"); // 7: locationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideEvent entity) {
        // The statement is reused, and a null field skips its bind. Clearing first makes that
        // skipped slot bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so column index 0 binds at 1. With no id the _id
            // slot stays NULL and SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // SQLite has no boolean type, so allDay is stored as 1 or 0 and read back as true for
            // any nonzero value.
            stmt.bindLong(6, allDay ? 1L: 0L);
        }

        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(7, trackId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(8, locationId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so a row whose columns do not
        // start at 0 can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        // Builds a new entity with each SQL NULL mapped to a Java null. Any nonzero allDay value
        // reads as true, so a stored 2 gives true.
        GuideEvent entity = new GuideEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // allDay
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // trackId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // locationId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        // Refills an existing entity in place with the same mapping, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAllDay(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setTrackId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        // Stores the SQLite rowid as the id. For an INTEGER PRIMARY KEY column, that rowid is the
        // _id value itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEvent entity) {
        // A null entity has no key, so the method returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
