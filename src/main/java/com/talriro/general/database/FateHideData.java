/*
 * Data access for the hide list: each instance borrows the shared connection from
 * FateHideDBHelper, inserts rows stamped with the current user id, deletes by row id, and lists
 * only the rows owned by the current user.
 */
package com.talriro.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.FateHideItem;

import java.util.ArrayList;
import java.util.List;

public class FateHideData {

    private Context context = null;
    private SQLiteDatabase db = null;

    public FateHideData(Context c) {
        context = c;
        db = FateHideDBHelper.getDatabase(context);
    }

    /**
     * Closes the shared static connection for every instance; later getDatabase calls reopen it
     * because they check isOpen, but existing instances keep the closed handle.
     */
    public void close() {
        db.close();
    }

    public long insert(int beauId) {
        ContentValues cv = new ContentValues();
        cv.put(FateHideDBHelper._USER_B, beauId);
        cv.put(FateHideDBHelper._USER_ID, WePraySystem.getMyId());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        long id = db.insert(FateHideDBHelper._TableName, null, cv);
        return id;
    }

    public boolean delete(long id) {
        String where = FateHideDBHelper._KEY_ID + "=" + id;
        // True only when at least one row with this _id was removed.
        return db.delete(FateHideDBHelper._TableName, where , null) > 0;
    }

    public List<FateHideItem> getAll(){
        List<FateHideItem> result = new ArrayList<FateHideItem>();
        Cursor cursor = db.rawQuery("select * from " + FateHideDBHelper._TableName +
                " where (" + FateHideDBHelper._USER_ID + "=" + WePraySystem.getMyId() +")",null);

        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();
        return result;
    }


    /**
     * Reads columns by position 0, 1, 2, matching _id, hideId, userInfoId. The version 1 upgrade
     * appends userInfoId at the end, so this order also holds for upgraded tables.
     */
    private FateHideItem getRecord(Cursor cursor) {
        FateHideItem result = new FateHideItem();
        result.setId(cursor.getInt(0));
        result.setBeauId(cursor.getInt(1));
        result.setMyId(cursor.getInt(2));
        return result;
    }
}
