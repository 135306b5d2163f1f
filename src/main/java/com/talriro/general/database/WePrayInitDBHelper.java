/*
 * Opens WePrayInit.db (version 1), whose single "init" table records which initialisation type has
 * been done for which user id. getDatabase keeps one static handle and reopens it when it is
 * missing or closed. It opens the database on an AsyncTask but waits for the result, so the caller
 * blocks until the database is ready. onCreate builds the table, and onUpgrade does nothing.
 */
package com.talriro.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

class WePrayInitDBHelper extends SQLiteOpenHelper {
    //對應資料庫檔案名稱
    private static final String _DBName = "WePrayInit.db";
    //對應資料庫版本
    private static final int _DBVersion = 1;
    //資料庫表格名稱
    static final String _TableName = "init";


    //對應資料表欄位
    static final String _KEY_ID = "_id";
    static final String _USER_ID = "userInfoId";
    static final String _INIT_ID = "initTypeId";

    /**
     * 建立資料庫存取表格(註：可使用SQL語法，有防呆設計)
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + _TableName + " (" +
                    _KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    _USER_ID + " INTEGER NOT NULL," +
                    _INIT_ID + " INTEGER NOT NULL);";

    private static SQLiteDatabase database;

    /**
     * The name, factory and version arguments are not used; the fixed _DBName and _DBVersion are
     * passed to super.
     */
    WePrayInitDBHelper(Context context, String name,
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

        //目前暫不設計
    }

    public static SQLiteDatabase getDatabase(Context context){
        try {
            if ((database == null)
                    || (!database.isOpen())) {
                // execute().get() runs doInBackground on a worker thread and blocks this thread
                // until it returns, so the caller gets the opened database.
                database = new manager(context).execute().get();
            }
            return database;
        } catch (InterruptedException | ExecutionException e) {
            // If the wait is interrupted or the task fails, the trace is printed and the method
            // returns the static field as it stands, which may be null or closed.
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
            database = new WePrayInitDBHelper(
                    c, _DBName, null, _DBVersion).getWritableDatabase();
            //getWritableDatabase()(可讀寫)     getReadableDatabase() (唯讀)
            return database;
        }
    }
}
