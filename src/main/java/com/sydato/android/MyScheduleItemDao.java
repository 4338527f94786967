/*
 * Maps MyScheduleItem objects to the MY_SCHEDULE_ITEM table for greenDAO. DaoMaster calls
 * createTable and dropTable. bindValues fills insert and update statements, and readKey and the
 * two readEntity methods turn cursor rows back into keys and objects. The Properties ordinals, the
 * CREATE column order, the 1-based bind indexes and the 0-based cursor offsets form one
 * seven-column layout, so a change to any column has to be made in all four places.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MY_SCHEDULE_ITEM".
 */
public class MyScheduleItemDao extends AbstractDao<MyScheduleItem, Long> {

    public static final String TABLENAME = "MY_SCHEDULE_ITEM";

    /**
     * Properties of entity MyScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 equal the CREATE order and the readEntity offsets. For example, Hidden
         * is 5 in all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property ProductIdentifier = new Property(2, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static Property Edited = new Property(3, Long.class, "edited", false, "EDITED");
        public final static Property Received = new Property(4, Long.class, "received", false, "RECEIVED");
        public final static Property Hidden = new Property(5, Boolean.class, "hidden", false, "HIDDEN");
        public final static Property Prior = new Property(6, Long.class, "prior", false, "PRIOR");
    }

    public MyScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id. With no AUTOINCREMENT, a given id is
        // stored as it is, and a null id gets the next free row id.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_SCHEDULE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 2: productIdentifier
                "\"EDITED\" INTEGER," + // 3: edited
                "\"RECEIVED\" INTEGER," + // 4: received
                "\"HIDDEN\" INTEGER," + // 5: hidden
                "\"PRIOR\" INTEGER);"); // 6: prior
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_SCHEDULE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyScheduleItem entity) {
        // The statement is reused across entities, so old bindings are cleared. Fields left
        // unbound below are stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A non-null id is bound, so the row keeps the event's own id. If it were skipped,
            // SQLite would pick one instead.
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(4, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(5, received);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // true is stored as 1 and false as 0. For example, hidden = true binds 1 at index 6,
            // and readEntity later reads column offset + 5 as 1, which is non-zero, so it gives
            // true.
            stmt.bindLong(6, hidden ? 1L: 0L);
        }

        Long prior = entity.getPrior();
        if (prior != null) {
            stmt.bindLong(7, prior);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyScheduleItem readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that NULL stays null. Otherwise getLong
        // would return 0, and a missing prior would look like a prior of 0.
        MyScheduleItem entity = new MyScheduleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productIdentifier
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // edited
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // received
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hidden
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // prior
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyScheduleItem entity, int offset) {
        // Overwrites every field of an existing object with the current row. A NULL column clears
        // its field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEdited(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setReceived(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHidden(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setPrior(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(MyScheduleItem entity, long rowId) {
        // Writes the row id back to the entity. When the caller supplied an id, SQLite returns
        // that same id as the row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyScheduleItem entity) {
        // A null entity or an entity without an id gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True enables greenDAO's UPDATE path for this table.
        return true;
    }

}
