/*
 * Opens the SQLite database FateHide.db, version 2, holding a hideNum table of hidden ids, each
 * tagged with the owning user's id. getDatabase keeps one static writable connection and reopens
 * it only when it is null or closed. Opening runs in an AsyncTask, but the caller blocks on get()
 * until it finishes. Upgrading from version 1 adds the owner column inside a transaction.
 */
package com.talriro.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.talriro.general.WePraySystem;

import java.util.concurrent.ExecutionException;

class FateHideDBHelper extends SQLiteOpenHelper {

    public static final String _KEY_ID = "_id";
    public static final String _TableName = "hideNum";

    public static final String _USER_B = "hideId";
    public static final String _USER_ID = "userInfoId";


    private static final String _DBName = "FateHide.db";
    private static final int _DBVersion = 2;

    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + _TableName + " (" +
                    _KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    _USER_B + " INTEGER NOT NULL," +
                    _USER_ID + " INTEGER NOT NULL);";

    /**
     * Written both by getDatabase and directly by manager.doInBackground.
     */
    private static SQLiteDatabase database = null;

    /**
     * The name, factory and version arguments are ignored; the constants are always used.
     */
    private FateHideDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, _DBName, null, _DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion > oldVersion){
            db.beginTransaction();
            boolean success = false;

            switch (oldVersion){
                case 1:
                    // Version 1 had no owner column; existing rows are assigned to the current user
                    db.execSQL("ALTER TABLE " + _TableName
                            + " ADD COLUMN " + _USER_ID + " integer DEFAULT " + WePraySystem.getMyId());
                    success = true;
                    break;
            }

            // endTransaction rolls back unless the transaction was marked successful, so an old
            // version with no matching case leaves the schema unchanged.
            if(success){
                db.setTransactionSuccessful();
            }

            db.endTransaction();
        }
        else{
            onCreate(db);
        }
    }

    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()){
            try {
                // execute().get() blocks the calling thread until the background open is done. If
                // it is interrupted or the open fails, the trace is printed and whatever database
                // holds, possibly null, is returned.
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
            // Assigns the static field itself, as well as returning it to get().
            database = new FateHideDBHelper(c, _DBName, null, _DBVersion).getWritableDatabase();
            return database;
        }
    }
}
