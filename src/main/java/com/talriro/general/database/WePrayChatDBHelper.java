/*
 * Opens the SQLite database WePrayChat.db, version 1, with a single chat table of messages between
 * two user ids, each with a type, text, two status codes and a creation date. getDatabase keeps
 * one static writable connection, reopening it when it is null or closed. The open runs in an
 * AsyncTask while the caller blocks on get(). Any version change drops the table and creates it
 * again.
 */
package com.talriro.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

class WePrayChatDBHelper extends SQLiteOpenHelper {

    public static final String _KEY_ID = "_id";
    public static final String _CHATID = "chatId";
    public static final String _TableName = "chat";
    public static final String _USER_A = "userInfoIdA";
    public static final String _USER_B = "userInfoIdB";
    public static final String _MESSAGE_TYPE = "messageType";
    public static final String _MESSAGE = "chatMessage";
    public static final String _CHAT_STATUS = "chatStatus";
    public static final String _CHAT_GET_STATUS = "chatBeGetStatus";
    public static final String _CREATE_DATE = "createDate";

    private static final String _DBName = "WePrayChat.db";
    private static final int _DBVersion = 1;

    /**
     * SQLite does not enforce the VARCHAR(255) length, and DATE columns get numeric affinity, so
     * the stored form of createDate depends on what callers insert.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + _TableName + " (" +
                    _KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    _CHATID + " INTEGER NOT NULL, " +
                    _USER_A + " INTEGER NOT NULL, " +
                    _USER_B + " INTEGER NOT NULL, " +
                    _MESSAGE_TYPE + " INTEGER NOT NULL, " +
                    _MESSAGE + " VARCHAR(255), " +
                    _CHAT_STATUS + " INTEGER NOT NULL, " +
                    _CHAT_GET_STATUS + " INTEGER NOT NULL, " +
                    _CREATE_DATE + " DATE);";

    /**
     * One connection shared by all callers, assigned both by getDatabase and by
     * manager.doInBackground.
     */
    private static SQLiteDatabase database = null;

    /**
     * The name, factory and version arguments are ignored in favour of the constants.
     */
    private WePrayChatDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, _DBName, null, _DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Dropping the table discards every stored chat row before onCreate builds the empty
        // schema again.
        db.execSQL("DROP TABLE IF EXISTS " + _TableName);
        onCreate(db);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()){
            try {
                // Blocks the caller until the background open completes; on interruption or
                // failure the trace is printed and the current field value, possibly null, is
                // returned.
                database = new manager(context).execute().get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return database;
    }

    private static class manager extends AsyncTask<Void, Void, SQLiteDatabase> {

        public Context c;
        private manager(Context context){
            c = context;
        }

        @Override
        protected SQLiteDatabase doInBackground(Void... params) {
            // Setting the static field here means it is filled even before get() returns.
            database = new WePrayChatDBHelper(c, _DBName, null, _DBVersion).getWritableDatabase();
            return database;
        }
    }
}
