/*
 * Stores notification items in the SQLite table "notify", using the database returned by
 * WePrayNotifyDBHelper. insert writes an item's fields as columns, delete and checkNotify find
 * rows by notifyId, and getAll reads every row back through getRecord. getRecord reads columns by
 * position, so the table must keep the order id, notifyId, title, subtitle, type, createDate,
 * startDate, endDate. Calls made after close() run against a closed handle.
 */
package com.talriro.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talriro.general.item.WePrayNotifyItem;

import java.util.ArrayList;
import java.util.List;

public class WePrayNotifyData {
    private Context context;
    private SQLiteDatabase db;

    public WePrayNotifyData(Context c) {
        context = c;
        db = WePrayNotifyDBHelper.getDatabase(context);
    }

    public void close() {
        db.close();
    }

    public long insert(WePrayNotifyItem item) {
        ContentValues cv = new ContentValues();
        cv.put("notifyId", item.getNotifyId());
        cv.put("notificationTitle", item.getNotifyTitle());
        cv.put("notificationSubTitle", item.getNotifySubTitle());
        cv.put("notificationType", item.getNotifyType());
        cv.put("createDate", item.getCreateDate());
        cv.put("startDate", item.getStartDate());
        cv.put("endDate", item.getEndDate());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long id = db.insert("notify", null, cv);
        return id;
    }

    public boolean delete(WePrayNotifyItem item) {
        // notifyId is an int joined straight into the WHERE clause, giving for example
        // "notifyId=42".
        String where = "notifyId=" + item.getNotifyId();
        int cursor = db.delete("notify", where, null);
        // db.delete returns the number of rows removed. Every row sharing the notifyId is deleted,
        // and the result is true when at least one row matched.
        return cursor > 0;
    }

    public List<WePrayNotifyItem> getAll() {
        List<WePrayNotifyItem> result = new ArrayList<>();
        Cursor cursor = db.query("notify", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Reads columns by index and not by name, so adding or reordering table columns shifts every
     * field read here.
     */
    private WePrayNotifyItem getRecord(Cursor cursor) {
        WePrayNotifyItem result = new WePrayNotifyItem();
        result.setId(cursor.getInt(0));
        result.setNotifyId(cursor.getInt(1));
        result.setNotifyTitle(cursor.getString(2));
        result.setNotifySubTitle(cursor.getString(3));
        result.setNotifyType(cursor.getInt(4));
        result.setCreateDate(cursor.getString(5));
        result.setStartDate(cursor.getString(6));
        result.setEndDate(cursor.getString(7));
        return result;
    }

    public boolean checkNotify(WePrayNotifyItem item) {
        Cursor cursor = db.rawQuery("select * from notify where notifyId=" + item.getNotifyId(), null);
        int num = cursor.getCount();
        cursor.close();
        // Returns true when any row has this notifyId; duplicate rows also count as present.
        return num != 0;
    }
}
