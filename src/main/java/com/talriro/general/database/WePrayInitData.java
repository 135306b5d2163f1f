/*
 * Records and checks per-user initialisation flags in the init table opened by WePrayInitDBHelper.
 * Each row pairs a user id with a type: CHAT (0) or ISSUE (1). insert adds a row. The two bCheck
 * methods ask whether the current user, taken from WePraySystem.getMyId(), has a row of that type,
 * and getAll lists all of that user's rows. The user id and type are concatenated straight into
 * the SQL text.
 */
package com.talriro.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayInitItem;

import java.util.ArrayList;

/**
 * 資料庫access物件，負責管理已初始化的項目
 */
public class WePrayInitData {
    /**
     * Codes stored in initTypeId: 0 marks chat and 1 marks issue.
     */
    public static final int CHAT = 0;
    public static final int ISSUE = 1;
    private Context context;
    private SQLiteDatabase db;

    public WePrayInitData(Context c) {
        context = c;
        db = WePrayInitDBHelper.getDatabase(context);
    }

    // 關閉資料庫
    public void close() {
        db.close();
    }

    // 新增參數指定的項目
    public void insert(WePrayInitItem item) {
        ContentValues cv = new ContentValues();
        cv.put(WePrayInitDBHelper._USER_ID, item.getMyId());
        cv.put(WePrayInitDBHelper._INIT_ID, item.getTypeId());
        // Nothing here stops duplicates; inserting the same user and type twice adds two rows, and
        // the checks still treat that type as initialised.
        db.insert(WePrayInitDBHelper._TableName, null, cv);
    }

    // 判斷是否已初始化聊天
    public boolean bCheckChatInit() {
        ArrayList<WePrayInitItem> result = new ArrayList<>();
        // With my id 7 this reads "select * from init where (userInfoId=7) AND (initTypeId=0)".
        String sql = "select * from " + WePrayInitDBHelper._TableName +
                " where (" + WePrayInitDBHelper._USER_ID + "=" + WePraySystem.getMyId() + ")" +
                " AND (" + WePrayInitDBHelper._INIT_ID + "=" + CHAT + ")";
        Cursor cursor = db.rawQuery(sql,
                null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        cursor.close();

        // Only the count matters: one matching row or more gives true, and the built records are
        // not used otherwise.
        return (result.size() > 0);
    }

    // 判斷是否已初始化問題
    public boolean bCheckIssueInit() {
        ArrayList<WePrayInitItem> result = new ArrayList<>();
        // Same query as the chat check, but with initTypeId=1.
        String sql = "select * from " + WePrayInitDBHelper._TableName +
                " where (" + WePrayInitDBHelper._USER_ID + "=" + WePraySystem.getMyId() + ")" +
                " AND (" + WePrayInitDBHelper._INIT_ID + "=" + ISSUE + ")";
        Cursor cursor = db.rawQuery(sql,
                null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();

        return (result.size() > 0);
    }

    // 傳回目前使用者的全部項目
    public ArrayList<WePrayInitItem> getAll() {
        ArrayList<WePrayInitItem> result = new ArrayList<>();
        String sql = "select * from " + WePrayInitDBHelper._TableName +
                " where (" + WePrayInitDBHelper._USER_ID + "=" + WePraySystem.getMyId() + ")";
        Cursor cursor = db.rawQuery(sql,
                null);

        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        cursor.close();
        return result;
    }

    // 把Cursor目前的資料包裝成物件
    private WePrayInitItem getRecord(Cursor cursor) {
        WePrayInitItem result = new WePrayInitItem();

        // Column 0 is _id, 1 is userInfoId and 2 is initTypeId, the order in which CREATE_TABLE
        // declares them.
        result.setId(cursor.getInt(0));
        result.setMyId(cursor.getInt(1));
        result.setTypeId(cursor.getInt(2));

        return result;
    }
}
