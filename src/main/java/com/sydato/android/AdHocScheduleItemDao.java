/*
 * Maps AdHocScheduleItem objects to the AD_HOC_SCHEDULE_ITEM table for the greenDAO framework.
 * createTable and dropTable manage the schema, and are called from DaoMaster. bindValues turns an
 * entity into the parameters of an insert or update statement. readKey and the two readEntity
 * methods turn a cursor row back into a key or an entity. The Properties ordinals, the column
 * order in createTable, the 1-based bind indexes and the 0-based cursor offsets all describe one
 * and the same layout, so a change to any column has to be made in all four places.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AD_HOC_SCHEDULE_ITEM".
 */
public class AdHocScheduleItemDao extends AbstractDao<AdHocScheduleItem, Long> {

    /**
     * Unquoted table name. createTable and dropTable use the same name in double quotes.
     */
    public static final String TABLENAME = "AD_HOC_SCHEDULE_ITEM";

    /**
     * Properties of entity AdHocScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal. It must equal the position in
         * createTable and the cursor offset used in readEntity, for example title is 2 in all
         * three places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property AllDay = new Property(6, Boolean.class, "allDay", false, "ALL_DAY");
        public final static Property LocationName = new Property(7, String.class, "locationName", false, "LOCATION_NAME");
        public final static Property LocationAddress = new Property(8, String.class, "locationAddress", false, "LOCATION_ADDRESS");
        public final static Property Latitude = new Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, Double.class, "longitude", false, "LONGITUDE");
        public final static Property ReminderMinutes = new Property(11, Integer.class, "reminderMinutes", false, "REMINDER_MINUTES");
    }

    public AdHocScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails if the table is already there.
        // DaoMaster.OpenHelper.onCreate passes false because it runs only against a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the other two tables, _id uses AUTOINCREMENT, so in SQLite a row id freed by a
        // delete is never handed out again to a later insert.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_HOC_SCHEDULE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"END_TIME\" INTEGER," + // 5: endTime
                "\"ALL_DAY\" INTEGER," + // 6: allDay
                "\"LOCATION_NAME\" TEXT," + // 7: locationName
                "\"LOCATION_ADDRESS\" TEXT," + // 8: locationAddress
                "\"LATITUDE\" REAL," + // 9: latitude
                "\"LONGITUDE\" REAL," + // 10: longitude
                "\"REMINDER_MINUTES\" INTEGER);"); // 11: reminderMinutes
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_HOC_SCHEDULE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AdHocScheduleItem entity) {
        // The statement is reused for many entities, so old bindings are cleared first. Any field
        // that is null is then simply left unbound, and SQLite treats an unbound parameter as
        // NULL. Without this clear, a null field would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, while the matching cursor columns start at offset + 0. For
            // example, id is bound at 1 and read at offset + 0, and reminderMinutes is bound at 12
            // and read at offset + 11. A null id leaves _id as NULL, so SQLite picks the key on
            // insert.
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // A Boolean is stored as an integer: true becomes 1 and false becomes 0. readEntity
            // turns any non-zero value back into true.
            stmt.bindLong(7, allDay ? 1L: 0L);
        }

        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(8, locationName);
        }

        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(9, locationAddress);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }

        Integer reminderMinutes = entity.getReminderMinutes();
        if (reminderMinutes != null) {
            stmt.bindLong(12, reminderMinutes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. The offset lets this work on rows where
        // this entity's columns do not start at column 0, for example in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdHocScheduleItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 12 columns that start at offset. Each column is checked
        // with isNull first, because getLong, getInt and getDouble would return 0 for NULL and so
        // lose the difference between "unset" and zero.
        AdHocScheduleItem entity = new AdHocScheduleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // allDay
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // locationName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // locationAddress
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // longitude
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // reminderMinutes
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdHocScheduleItem entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column rules as
        // the constructing readEntity. Fields whose column is NULL are set back to null rather
        // than left as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAllDay(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLocationName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocationAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setReminderMinutes(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(AdHocScheduleItem entity, long rowId) {
        // Called once the insert has run. It copies the new SQLite row id into the entity, so a
        // later update or delete of the same object targets this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdHocScheduleItem entity) {
        // A null entity gives a null key, and so does an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this table, using bindValues plus
        // the key.
        return true;
    }

}
