/*
 * Opens WePrayIssue.db (version 2), whose "issue" table stores each chosen answer as one row. A
 * row holds the question type id and title, the choice id and title, and the owning user id.
 * getDatabase caches one static handle and reopens it through a blocking AsyncTask when it is null
 * or closed. onUpgrade moves a version 1 file to version 2 by adding the user id column inside a
 * transaction.
 */
package com.talriro.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.talriro.general.WePraySystem;

import java.util.concurrent.ExecutionException;

class WePrayIssueDBHelper extends SQLiteOpenHelper {
    //對應資料庫檔案名稱
    private static final String _DBName = "WePrayIssue.db";
    //對應資料庫版本
    private static final int _DBVersion = 2;
    //資料庫表格名稱
    public static final String _TableName = "issue";


    //對應資料表欄位
    public static final String _KEY_ID = "_id";
    public static final String _ISSUE_TYPE_ID = "issueTypeId";
    public static final String _ISSUE_TITLE = "issueTypeTitle";
    public static final String _CHOICE_ID = "issueChoiceId";
    public static final String _CHOICE_TITLE = "issueChoiceTitle";
    public static final String _USER_ID = "userInfoId";

    /**
     * 建立資料庫存取表格(註：可使用SQL語法，有防呆設計)
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + _TableName + " (" +
                    _KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    _ISSUE_TYPE_ID + " INTEGER NOT NULL," +
                    _ISSUE_TITLE + " VARCHAR(255), " +
                    _CHOICE_ID + " INTEGER NOT NULL, " +
                    _CHOICE_TITLE + " VARCHAR(255)," +
                    _USER_ID + " INTEGER NOT NULL);";

    /**
     * Shared by every caller of getDatabase; it is replaced only when it is null or closed.
     */
    private static SQLiteDatabase database;

    private WePrayIssueDBHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        //第三個參數是多重資料選取游標物件(可填null)
        //第四個參數是資料庫版本編號(大於當前版號才會執行更新程式)
        super(context, _DBName, null, _DBVersion);
    }

    // 當資料庫檔案不存在時，這個方法會被呼叫，適合初始化工作
    @Override
    public void onCreate(SQLiteDatabase db) {
        //執行SQL指令列，此指令為建立資料庫存取表格
        db.execSQL(CREATE_TABLE);
    }

    // 當資料庫需要更新時，這個方法會被呼叫
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //參數oldVersion是舊資料庫版本編號，newVersion是新資料庫版本編號

        if (newVersion > oldVersion) {

            // The ALTER runs inside a transaction, so it is kept only if setTransactionSuccessful
            // is called before endTransaction.
            db.beginTransaction();
            boolean bUpdate = false;
            // Only an old version of 1 is handled; any other value leaves bUpdate false, so the
            // transaction ends without being marked successful.
            switch (oldVersion) {
                case 1:
                    // Existing rows take the current user's id as the column default. With id 7
                    // the statement is "ALTER TABLE issue ADD COLUMN userInfoId integer DEFAULT
                    // 7", so answers saved before the column existed become that user's.
                    db.execSQL("ALTER TABLE "
                            + _TableName + " ADD COLUMN "
                            + _USER_ID + " integer DEFAULT " +
                            WePraySystem.getMyId());
                    oldVersion++;
                    bUpdate = true;
                    break;
            }

            if (bUpdate) {
                db.setTransactionSuccessful();
            }

            // endTransaction commits when the transaction was marked successful and rolls back
            // otherwise.
            db.endTransaction();
        } else {
            // CREATE TABLE IF NOT EXISTS leaves an existing issue table as it is.
            onCreate(db);
        }
    }


    public static SQLiteDatabase getDatabase(Context context){
        try {
            if ((database == null)
                    || (!database.isOpen())) {
                // Blocks until the worker thread has opened the database, then caches the handle
                // for later calls.
                database = new manager(context).execute().get();
            }
            return database;
        } catch (InterruptedException | ExecutionException e) {
            // On interruption or task failure the trace is printed and the current field is
            // returned, which may be null or closed.
            e.printStackTrace();
        }

        return database;
    }

    private static class manager extends AsyncTask<Void, Void, SQLiteDatabase> {
        public Context c;
        manager(Context context){
            c = context;
        }
        @Override
        protected SQLiteDatabase doInBackground(Void... params) {
            //第二個參數為資料庫名稱，第三個參數為使用自定義的Cursor(null使用內建的)，第四個參數為版本
            database = new WePrayIssueDBHelper(
                    c, _DBName, null, _DBVersion).getWritableDatabase();
            //getWritableDatabase()(可讀寫)     getReadableDatabase() (唯讀)
            return database;
        }
    }
}
