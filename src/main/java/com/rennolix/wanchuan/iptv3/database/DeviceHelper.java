/*
 * Manages the SQLite file app.db, which holds one table of app rows with an autoincrement id, a
 * package name and a display name. getInstance hands out one shared helper. Any schema version
 * change drops and recreates the table, so an upgrade loses all stored rows.
 */
package com.rennolix.wanchuan.iptv3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceHelper extends SQLiteOpenHelper {
    private static DeviceHelper mInstance;
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME_APP = "app";
    public static final String NAME = "name";
    public static final String PACKEG_NAME = "package_name";
    public static final String DEVICE_ID = "_id";

    private static final String CREATE_TABLE_APP_SQL = "create table " + TABLE_NAME_APP + " ("
            + DEVICE_ID + " integer primary key autoincrement, "
            + PACKEG_NAME + " text, "
            + NAME + " text)";

    private static final String DELETE_TABLE_APP_SQL = "drop table if exists " + TABLE_NAME_APP;
    private static final String DATABASE_NAME = "app.db";

    public DeviceHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two first calls at the same moment still create only one helper; the
     * Context passed on later calls is ignored.
     */
    public static synchronized DeviceHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop before create, otherwise the create statement would fail because the table already
        // exists.
        deleteTable(db);
        createTable(db);
    }

    public void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_APP_SQL);
    }

    public void deleteTable(SQLiteDatabase db) {
        db.execSQL(DELETE_TABLE_APP_SQL);
    }

    /**
     * Deletes the whole database file through the Context, not just the table, and returns whether
     * the deletion succeeded.
     */
    public boolean deleteDatabase(Context context){
        return context.deleteDatabase(DATABASE_NAME);
    }
}
