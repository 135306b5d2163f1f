/*
 * Opens Notify.db (version 1), whose "notify" table holds notifications. Each row has a notify id,
 * title, subtitle, type, and create, start and end dates. getDatabase keeps one static handle and
 * reopens it through a blocking AsyncTask when it is missing or closed. On upgrade the table is
 * dropped and rebuilt, so every stored notification is lost.
 */
package com.talriro.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

class WePrayNotifyDBHelper extends SQLiteOpenHelper {
    //對應資料庫檔案名稱
    private static final String _DBName = "Notify.db";
    //對應資料庫版本
    private static final int _DBVersion = 1;
    //資料庫表格名稱
    public static final String _TableName = "notify";


    //對應資料表欄位
    public static final String _KEY_ID = "_id";
    public static final String _NOTIFYID = "notifyId";
    public static final String _TITLE = "notificationTitle";
    public static final String _SUBTITLE = "notificationSubTitle";
    public static final String _TYPE = "notificationType";
    public static final String _CREATE_DATE = "createDate";
    public static final String _START_DATE = "startDate";
    public static final String _END_DATE = "endDate";

    /**
     * 建立資料庫存取表格(註：可使用SQL語法，有防呆設計)
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + _TableName + " (" +
                    _KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    _NOTIFYID + " INTEGER NOT NULL," +
                    _TITLE + " VARCHAR(255), " +
                    _SUBTITLE + " VARCHAR(255), " +
                    _TYPE + " INTEGER NOT NULL, " +
                    _CREATE_DATE + " DATE, " +
                    _START_DATE + " DATE, " +
                    _END_DATE + " DATE);";

    /**
     * Shared by every caller of getDatabase; it is replaced only when it is null or closed.
     */
    private static SQLiteDatabase database;

    /**
     * The name, factory and version arguments are not used; super always receives _DBName and
     * _DBVersion.
     */
    private WePrayNotifyDBHelper(Context context, String name,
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
        db.execSQL("DROP TABLE IF EXISTS " + _TableName);
        // After the drop, onCreate recreates the table from the current CREATE_TABLE, empty.
        onCreate(db);

    }

    public static SQLiteDatabase getDatabase(Context context){
        try {
            if ((database == null)
                || (!database.isOpen())) {
                // execute().get() waits for the worker thread, so the caller blocks until the
                // database is open.
                database = new manager(context).execute().get();
            }

            return database;
        } catch (InterruptedException | ExecutionException e) {
            // If the wait is interrupted or the task fails, the trace is printed and the field is
            // returned as it stands, possibly null or closed.
            e.printStackTrace();
        }

        return database;
    }

    private static class manager extends AsyncTask<Void, Void, SQLiteDatabase> {
        public Context c;
        manager (Context context) {
            c = context;
        }

        @Override
        protected SQLiteDatabase doInBackground(Void... params) {
            //第二個參數為資料庫名稱，第三個參數為使用自定義的Cursor(null使用內建的)，第四個參數為版本
            database = new WePrayNotifyDBHelper(
                    c, _DBName, null, _DBVersion).getWritableDatabase();
            //getWritableDatabase()(可讀寫)     getReadableDatabase() (唯讀)
            return database;
        }
    }
}
