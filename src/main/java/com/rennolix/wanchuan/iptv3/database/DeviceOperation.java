/*
 * Wraps the app table behind insert, delete, update and query calls on one writable database
 * opened by the constructor. Every query result goes through parseAppCursor, which maps each row
 * to an AppName and closes the cursor. Package-name matches are exact. package_name has no unique
 * constraint, so the by-package delete and update act on every row sharing that name. Call close
 * only when finished, because the other methods reuse the same database object.
 */
package com.rennolix.wanchuan.iptv3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennolix.wanchuan.iptv3.bean.AppName;

import java.util.ArrayList;
import java.util.List;

public class DeviceOperation {
    DeviceHelper deviceHelper;
    SQLiteDatabase database;

    private static final String[] APP_COLUMNS = new String[]{
            DeviceHelper.DEVICE_ID,
            DeviceHelper.PACKEG_NAME,
            DeviceHelper.NAME
    };

    public DeviceOperation(Context context) {
        deviceHelper = DeviceHelper.getInstance(context);
        database = deviceHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long addApp(AppName com) {
        ContentValues values = new ContentValues();
        values.put(DeviceHelper.PACKEG_NAME, com.getPackageName());
        values.put(DeviceHelper.NAME, com.getName());
        return database.insert(DeviceHelper.TABLE_NAME_APP, null, values);
    }

    /**
     * Deletes by primary key, with the int bound as its decimal string (7 becomes "7"), and
     * returns the number of rows removed.
     */
    public int deleteApp(int com_id) {
        String where = DeviceHelper.DEVICE_ID + "=?";
        String[] whereValue = {com_id + ""};
        return database.delete(DeviceHelper.TABLE_NAME_APP, where, whereValue);
    }

    /**
     * Removes every row with this package name, not just one.
     */
    public int deleteApp(AppName com) {
        String where = DeviceHelper.PACKEG_NAME + "=?";
        String[] whereValue = {com.getPackageName()};
        return database.delete(DeviceHelper.TABLE_NAME_APP, where, whereValue);
    }

    /**
     * Matches on the same package name it writes back, so only the display name actually changes.
     */
    public int updateApp(AppName com) {
        ContentValues values = new ContentValues();
        values.put(DeviceHelper.NAME, com.getName());
        values.put(DeviceHelper.PACKEG_NAME, com.getPackageName());
        String where = DeviceHelper.PACKEG_NAME + "=?";
        String[] whereValue = {com.getPackageName()};
        // 0 --> nothing is executed
        return database.update(DeviceHelper.TABLE_NAME_APP, values, where, whereValue);
    }

    public List<AppName> getAllApp() {
        // Orders by _id ascending, which is insertion order.
        Cursor cursor = database.query(DeviceHelper.TABLE_NAME_APP, APP_COLUMNS, null, null, null, null, DeviceHelper.DEVICE_ID);
        return parseAppCursor(cursor);
    }

    /**
     * Returns the earliest-inserted row for the package, or null when none match.
     */
    public AppName getAppByPacketName(String pack) {
        List<AppName> result = new ArrayList<>();
        String where = DeviceHelper.PACKEG_NAME + "=?";
        String[] whereValue = {pack};
        Cursor cursor = database.query(DeviceHelper.TABLE_NAME_APP, APP_COLUMNS, where, whereValue, null, null, DeviceHelper.DEVICE_ID);
        result = parseAppCursor(cursor);

        if (result != null && result.size() > 0)
            return result.get(0);
        return null;
    }


    /**
     * Always returns a list, which is empty for a null or empty cursor. The do-while starts only
     * when the count is above zero, so moveToFirst lands on a real row.
     */
    private List<AppName> parseAppCursor(Cursor cursor) {
        List<AppName> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                AppName app = new AppName();
                parsAppCur(cursor, app);
                result.add(app);
            } while (cursor.moveToNext());
        }
        // Closes the cursor on both the empty and the filled path, so callers never have to.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Columns are looked up by name, so projection order does not matter, but the cursor must
     * contain all three columns, as APP_COLUMNS does.
     */
    private void parsAppCur(Cursor cursor, AppName component) {
        component.setId(cursor.getInt(cursor.getColumnIndex(DeviceHelper.DEVICE_ID)));
        component.setName(cursor.getString(cursor.getColumnIndex(DeviceHelper.NAME)));
        component.setPackageName(cursor.getString(cursor.getColumnIndex(DeviceHelper.PACKEG_NAME)));
    }

    public void createTable() {
        deviceHelper.createTable(database);
    }

    public void deleteTable() {
        deviceHelper.deleteTable(database);
    }

    /**
     * The isOpen check makes repeated close calls harmless.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Removes all rows but keeps the table; with AUTOINCREMENT, new ids keep counting up from the
     * old maximum.
     */
    public void clearApps() {
        database.delete(DeviceHelper.TABLE_NAME_APP, null, null);
    }

}
