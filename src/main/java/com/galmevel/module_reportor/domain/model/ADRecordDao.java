/*
 * greenDAO mapping of ADRecord onto the ADRECORD table, which has five integer columns and no
 * primary key. Writes go through bindValues, which binds the getters into statement slots 1 to 5.
 * Reads go through readEntity, which takes cursor columns offset+0 to offset+4. Both follow the
 * column order in createTable and the ordinals in Properties, so all four must change together.
 * Because the key type is Void and every key method returns null or false, no ADRecord ever
 * carries a key.
 */
package com.galmevel.module_reportor.domain.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADRECORD".
 */
public class ADRecordDao extends AbstractDao<ADRecord, Void> {

    public static final String TABLENAME = "ADRECORD";

    /**
     * Properties of entity ADRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and must equal the cursor offset used below,
         * which is one less than the bind slot. The last argument is the column name used in
         * createTable.
         */
        public final static Property Ad_id = new Property(0, int.class, "ad_id", false, "AD_ID");
        public final static Property Unit_id = new Property(1, int.class, "unit_id", false, "UNIT_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Request_time = new Property(3, long.class, "request_time", false, "REQUEST_TIME");
        public final static Property Respond_time = new Property(4, int.class, "respond_time", false, "RESPOND_TIME");
    }


    public ADRecordDao(DaoConfig config) {
        super(config);
    }

    public ADRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table when it already exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADRECORD\" (" + //
                "\"AD_ID\" INTEGER NOT NULL ," + // 0: ad_id
                "\"UNIT_ID\" INTEGER NOT NULL ," + // 1: unit_id
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"REQUEST_TIME\" INTEGER NOT NULL ," + // 3: request_time
                "\"RESPOND_TIME\" INTEGER NOT NULL );"); // 4: respond_time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADRECORD\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ADRecord entity) {
        // Slots are 1-based while Properties ordinals are 0-based, so slot n holds property n-1.
        // The int fields are widened to long, and both overloads must stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAd_id());
        stmt.bindLong(2, entity.getUnit_id());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getRequest_time());
        stmt.bindLong(5, entity.getRespond_time());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ADRecord entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAd_id());
        stmt.bindLong(2, entity.getUnit_id());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getRequest_time());
        stmt.bindLong(5, entity.getRespond_time());
    }

    /**
     * Returns null because the table has no key column, so there is nothing at the offset to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public ADRecord readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, so a query that
        // returns extra columns still reads the right five.
        ADRecord entity = new ADRecord( //
                cursor.getInt(offset + 0), // ad_id
                cursor.getInt(offset + 1), // unit_id
                cursor.getInt(offset + 2), // type
                cursor.getLong(offset + 3), // request_time
                cursor.getInt(offset + 4) // respond_time
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ADRecord entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // call above.
        entity.setAd_id(cursor.getInt(offset + 0));
        entity.setUnit_id(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setRequest_time(cursor.getLong(offset + 3));
        entity.setRespond_time(cursor.getInt(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(ADRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(ADRecord entity) {
        return null;
    }

    /**
     * Always false, since getKey always returns null.
     */
    @Override
    public boolean hasKey(ADRecord entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
