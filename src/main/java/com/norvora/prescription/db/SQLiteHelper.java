/*
 * Keeps one shared SQLiteOpenHelper for a per-user database file with five tables, whose names and
 * create and drop statements live in the nested interfaces. getInstance builds the helper lazily
 * from the current uid, while getNewInstance closes the existing helper and opens one for a given
 * salt. Creating the schema drops and rebuilds every table, and onUpgrade reuses that, so a
 * version bump clears all stored rows.
 */
package com.norvora.prescription.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysopenframework.KeyValueDBService;

/**
 * Sqlite数据库helper,包含了创建表的过程，对数据库的建表和更新也将写到这里面
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Table names; interface fields are implicitly public static final, so the statements below
     * are built as compile-time constants.
     */
    public interface TABLE {
        String TB_VALUE = "_value";
        String TB_CASHE = "_cashe";
        String TB_SUGAR = "_sugar";
        String TB_ALARM = "_alarm";
        String TB_BULETOOTH = "_buleTOOTH";
    }

    /**
     * 血糖数据记录表字段
     *
     */
    public interface SUGAR_Columns extends BaseColumns {

        String STATE = "state";
        String DAY = "day";
        String SN = "sn";
        String TIME = "time";
        String ORIGIN_TIME = "origin_time";
        String LCL_TIME = "save_time";
        String TYPE = "type";
        String MAC = "mac";
        String SVRID = "svrId";
        String COLLECTMETHOD = "collectMethod";
        String DATA = "data";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_SUGAR + "; ";
        /**
         * The string starts "create table if not exists _sugar( _id integer primary key
         * autoincrement,state integer not null default 0 ,"; SQLite accepts timestamp and varchar
         * as declared types and gives them NUMERIC and TEXT affinity.
         */
        String CREAT_SQL = "create table if not exists " + TABLE.TB_SUGAR + "( "
                + _ID + " integer primary key autoincrement," 
                + STATE + " integer not null default 0 ," + DAY + " text ,"
                + SN + " text ," + TIME + " timestamp ," + LCL_TIME + " timestamp ,"
                + ORIGIN_TIME + " varchar ,"
                + TYPE + " integer not null default 0 ," + MAC + " text ,"
                + SVRID + " integer not null default 0 ,"
                + COLLECTMETHOD + " integer not null default 1 ,"
                + DATA + " varchar not null default 0 "
                + " )";

    }

    /**
     * 存储键值对&nbsp;&nbsp;表字段
     */
    public interface VALUE_Columns extends BaseColumns {

        String KEY_NAME = "key_name";
        String VALUE = "value";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_VALUE + "; ";
        String CREAT_SQL = "create table if not exists " + TABLE.TB_VALUE + "( "
                + _ID + " integer primary key autoincrement," + KEY_NAME
                + " text ," + VALUE + " text " + " )";

    }

    /**
     * 存储键值对&nbsp;&nbsp;表字段
     */
    public interface CASHE_Columns extends BaseColumns {

        String KEY_NAME = "key_name";
        String VALUE = "value";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_CASHE + "; ";
        /**
         * Same columns as VALUE_Columns, kept in a separate table.
         */
        String CREAT_SQL = "create table if not exists " + TABLE.TB_CASHE + "( "
                + _ID + " integer primary key autoincrement," + KEY_NAME
                + " text ," + VALUE + " text " + " )";

    }
    public interface ALARM_Columns extends BaseColumns {

        /**
         * ID is an ordinary column named "id", distinct from the autoincrement key _ID inherited
         * from BaseColumns; both columns exist in the table.
         */
        String ID= "id";
        String TYPE="type";
        String REPEAT="repeat";
        String TIME ="time";
        String CODE="code";
        String NAME="name";
        String NOTE="note";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_ALARM + "; ";
        String CREAT_SQL = "create table if not exists " + TABLE.TB_ALARM + "( "
                + _ID + " integer primary key autoincrement," 
                + ID + " integer not null default 0 ," 
                + TYPE + " integer not null default 0 ,"
                + REPEAT + " text ," 
                + TIME + " text ,"
                + CODE + " text ,"
                + NAME + " text ,"
                + NOTE + " text "
                + " )";
    }

    public interface BlueTooth_Columns extends BaseColumns {

        String ID= "id";
        String TIME ="time";
        String ITEM="item";
        String USEDTIME="usedtime";
        String RESULT="result";

        String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE.TB_BULETOOTH + "; ";
        String CREAT_SQL = "create table if not exists " + TABLE.TB_BULETOOTH + "( "
                + _ID + " integer primary key autoincrement," 
                + ID + " integer  ," 
                + TIME + " timestamp  ,"
                + ITEM + " integer  ,"
                + USEDTIME + " text ,"
                + RESULT + " text "
                + " )";
    }

    private static final String DB_NAME = "dr.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes all
     * tables.
     */
    private static int DB_VERSON = 28;

    private static SQLiteHelper sInstance;

    public SQLiteHelper(Context context, String salt) {
        // The file name joins DB_NAME and salt, so uid 1024 gives "dr.db_1024"; using the
        // application context keeps the helper from holding an Activity.
        super(context.getApplicationContext(), DB_NAME + "_" + salt, null, DB_VERSON);
    }

    public synchronized static SQLiteHelper getInstance(Context context) {
        // The uid is read only on first creation, so after a user switch this keeps returning the
        // old user's file until getNewInstance replaces it.
        if (sInstance == null) {
            long uid = BaseCommonUtil.getUid();
            String salt = String.valueOf(uid);
            sInstance = new SQLiteHelper(context, salt);
        }

        return sInstance;
    }

    public synchronized static SQLiteHelper getNewInstance(Context context, String salt) {
        if (sInstance != null) {
            // Closes the old helper's open database before the reference is replaced, so the
            // previous file is not left open.
            sInstance.close();
        }
        sInstance = new SQLiteHelper(context, salt);
        System.out.println(sInstance);
        KeyValueDBService.getInstance();

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onCreate double as a reset when onUpgrade calls it on an existing
        // database.
        db.execSQL(VALUE_Columns.DROP_SQL);
        db.execSQL(CASHE_Columns.DROP_SQL);
        db.execSQL(SUGAR_Columns.DROP_SQL);
        db.execSQL(ALARM_Columns.DROP_SQL);
        db.execSQL(BlueTooth_Columns.DROP_SQL);
        db.execSQL(VALUE_Columns.CREAT_SQL);
        db.execSQL(CASHE_Columns.CREAT_SQL);
        db.execSQL(SUGAR_Columns.CREAT_SQL);
        db.execSQL(ALARM_Columns.CREAT_SQL);
        db.execSQL(BlueTooth_Columns.CREAT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DB_VERSON变化的时候重新初始化DB,此方式会导致缓存数据丢失
        if (oldVersion != newVersion) {
            // For example, moving from version 27 to 28 drops and recreates all five tables, not
            // only the cache ones.
            onCreate(db);
        }
    }

}
