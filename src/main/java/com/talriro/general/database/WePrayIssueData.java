/*
 * Stores the current user's answers to questions in the issue table and returns them grouped by
 * question. insert and deleteRealTypeId tag and filter rows with WePraySystem.getMyId(), so each
 * user's answers stay apart. getAll reads that user's rows sorted by question type id. It then
 * folds consecutive rows of the same type into one WePrayIssueItem that holds those choices.
 */
package com.talriro.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayIssueChoiceItem;
import com.talriro.general.item.WePrayIssueItem;

import java.util.ArrayList;

/**
 * 資料庫access物件，負責管理「問題」
 *
 */
public class WePrayIssueData {
    private Context context;
    private SQLiteDatabase db;

    public WePrayIssueData(Context c) {
        context = c;
        db = WePrayIssueDBHelper.getDatabase(context);
    }

    // 關閉資料庫
    public void close() {
        db.close();
    }

    // 新增參數指定的選項
    public void insert(WePrayIssueChoiceItem item) {
        ContentValues cv = new ContentValues();
        cv.put(WePrayIssueDBHelper._ISSUE_TYPE_ID, item.getTypeId());
        cv.put(WePrayIssueDBHelper._ISSUE_TITLE, item.getTypeTitle());
        cv.put(WePrayIssueDBHelper._CHOICE_ID, item.getChoiceId());
        cv.put(WePrayIssueDBHelper._CHOICE_TITLE, item.getChoiceTitle());
        // The user id comes from WePraySystem rather than from the item, so the row belongs to
        // whoever is the current user at insert time.
        cv.put(WePrayIssueDBHelper._USER_ID, WePraySystem.getMyId());
        db.insert(WePrayIssueDBHelper._TableName, null, cv);
    }

    //刪除目前使用者指定問題類型的資料
    public boolean deleteRealTypeId(int types) {
        // For types 3 and my id 7 this is "(issueTypeId=3) AND (userInfoId=7)", which removes
        // every stored choice for question 3 for that user only.
        String where = "(" + WePrayIssueDBHelper._ISSUE_TYPE_ID + "=" + types + ")"
        + " AND (" + WePrayIssueDBHelper._USER_ID + "=" + WePraySystem.getMyId() + ")";

        // True if at least one row was removed.
        return db.delete(WePrayIssueDBHelper._TableName, where, null) > 0;
    }

    // 傳回目前使用者的全部問題，依問題類型分組
    public ArrayList<WePrayIssueItem> getAll() {
        ArrayList<WePrayIssueItem> result = new ArrayList<WePrayIssueItem>();
        ArrayList<WePrayIssueChoiceItem> reChoiceResult = new ArrayList<>();
        // Sorting by type id puts all rows of one type next to each other, and the grouping loop
        // below needs this; without it, one type could be split across several items.
        Cursor cursor = db.rawQuery("select * from " + WePrayIssueDBHelper._TableName +
                        " where (" + WePrayIssueDBHelper._USER_ID + "=" + WePraySystem.getMyId() + ")" +
                        " order by " + WePrayIssueDBHelper._ISSUE_TYPE_ID + " asc",
                null);

        while (cursor.moveToNext()) {
            reChoiceResult.add(getRecord(cursor));
        }

        cursor.close();

        WePrayIssueItem item = new WePrayIssueItem();
        // For rows with types 1, 1, 2: the first row fills item with type 1 and the second is
        // appended to it. The third row differs, so item 1 goes into result and a new item for
        // type 2 is started.
        for (int i=0; i<reChoiceResult.size(); i++) {
            // A type id of 0 on item is treated as "nothing collected yet".
            if (item.getTypeId() == 0) {
                item.setTypeId(reChoiceResult.get(i).getTypeId());
                item.setTypeTitle(reChoiceResult.get(i).getTypeTitle());
                item.addChoiceItem(reChoiceResult.get(i));
            }
            else if (item.getTypeId() == reChoiceResult.get(i).getTypeId()) {
                item.addChoiceItem(reChoiceResult.get(i));
            }
            else {
                result.add(item);

                item = new WePrayIssueItem();
                item.setTypeId(reChoiceResult.get(i).getTypeId());
                item.setTypeTitle(reChoiceResult.get(i).getTypeTitle());
                item.addChoiceItem(reChoiceResult.get(i));
            }
        }

        // Adds the last group, which the loop itself never adds; an item whose type id is still 0
        // is skipped.
        if (item.getTypeId() != 0) {
            result.add(item);
        }

        return result;
    }

    // 把Cursor目前的資料包裝成物件
    private WePrayIssueChoiceItem getRecord(Cursor cursor) {
        WePrayIssueChoiceItem result = new WePrayIssueChoiceItem();

        // Indices follow the CREATE_TABLE order: _id, type id, type title, choice id, choice
        // title, then user id.
        result.setId(cursor.getInt(0));
        result.setTypeId(cursor.getInt(1));
        result.setTypeTitle(cursor.getString(2));
        result.setChoiceId(cursor.getInt(3));
        result.setChoiceTitle(cursor.getString(4));
        result.setMyId(cursor.getInt(5));

        return result;
    }
}
