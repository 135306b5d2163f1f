/*
 * Keeps a local SQLite store with one table of friend profile rows, one column per constant below,
 * and hands out a single shared writable connection. getDatabase checks the static handle. When
 * the handle is null or closed, it runs the nested task, which builds the helper and opens the
 * database, then waits for that task before returning. The table is created by onCreate on first
 * open. The version stays at 1, so the upgrade hook is not reached yet. Callers use the column
 * constants when building queries and value sets against the returned handle.
 */
package com.talriro.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

class WePrayFriendsDBHelper extends SQLiteOpenHelper {
	  /**
	   * Column names of the friends table, also usable as keys in ContentValues and cursor
	   * lookups; renaming one changes the stored schema.
	   */
	  public static final String _TableName = "friends", _KEY_ID = "_id", USER_INFO_ID = "userInfoId", USER_NAME = "userFateName", USER_NICKNAME = "userFateNickname", USER_GENDER = "userGender",
			  USER_HEIGHT = "userHeight", USER_BODYTYPE = "userBodyType", USER_BLOOD = "userBloodType", USER_HEADURL = "userHeadimgUrl",USER_FATEHEADURL = "fateHeadimgUrl",USER_P1 = "fateImgUrl_1",USER_P2 = "fateImgUrl_2",USER_P3 = "fateImgUrl_3",
			  USER_P4 = "fateImgUrl_4", USER_P5 = "fateImgUrl_5", USER_AGE  = "userAge", USER_BIRTHDAY = "userBirthday", USER_ABOUT = "userFateAbout", USER_LIKENUM = "fateLikeNum", USER_SUPERLIKENUM = "fateSuperLikeNum", USER_GETLIKE = "fateGetLikeNum", USER_GOODNESS = "userGoodness", CREATE_DATE = "createDate", UPDATE_DATE = "updateDate",
			  ONLINE = "userOnlineStatus", LASTONLINEDATE = "lastOnlineDate", USER_REALSTATUS = "userStatus", USER_FATESTATUS = "useFateStatus", USER_LONGI = "userLongitude", USER_LATI = "userLatitude", USER_CONSTELLATION = "userConstellation", USER_SCHOOL = "fateSchool", USER_CAREER = "fateCareer",
			  USER_LANGUAGE = "fateLanguage", USER_PERSONALITY = "fatePersonality", USER_INTEREST = "fateInterest", USER_LIVEING = "fateLivingConditions", USER_HOLIDAY = "fateHoliday", USER_MEETWISH = "fateMeetWish", USER_DATING = "fateDatingCosts", USER_LIQUEUR = "fateLiqueur", USER_SMOKE = "fateSmoke",
			  USER_MARRIAGEEXP = "fateMarriageExperience", USER_MARRYWILL = "fateMarryWill", USER_HAVECHILD = "fateHaveChild", USER_WANTCHILD = "fateWantChild", USER_HOUSEWORK = "fateHousework", USER_SOCIALHABITS = "fateSocialHabits", USER_PET = "fatePet", USER_MOODLANGUAGE = "fateMoodLanguage",
			  USER_VIP = "fateVipLevel", DUMMY = "dummy", USER_GM = "gm", CELLPHONE = "cellPhone", SELECTYPE = "selectType";
	  
	  private static final String _DBName = "WePrayFriends.db";
	  /**
	   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	   * onCreate.
	   */
	  private static final int _DBVersion = 1;
	  
	  
	  /**
	   * Every INTEGER NOT NULL column must be supplied on insert or SQLite rejects the row, while
	   * the VARCHAR columns may be left out and stay null. IF NOT EXISTS keeps a repeated run from
	   * failing when the table is already there.
	   */
	  private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + _TableName +" (" 
			  + _KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			  + USER_INFO_ID + " INTEGER NOT NULL,"
			  + USER_NAME + " VARCHAR(255), "
			  + USER_NICKNAME + " VARCHAR(255), "
			  + USER_GENDER + " VARCHAR(255), "
			  + USER_HEIGHT + " INTEGER NOT NULL,"
			  + USER_BODYTYPE + " INTEGER NOT NULL,"
			  + USER_BLOOD + " INTEGER NOT NULL,"
			  + USER_HEADURL + " VARCHAR(255), "
			  + USER_FATEHEADURL + " VARCHAR(255), "
			  + USER_P1 + " VARCHAR(255), "
			  + USER_P2 + " VARCHAR(255), "
			  + USER_P3 + " VARCHAR(255), "
			  + USER_P4 + " VARCHAR(255), "
			  + USER_P5 + " VARCHAR(255), "
			  + USER_AGE + " INTEGER NOT NULL,"
			  + USER_BIRTHDAY + " VARCHAR(255), "
			  + USER_ABOUT + " VARCHAR(255), "
			  + USER_LIKENUM + " INTEGER NOT NULL,"
			  + USER_SUPERLIKENUM + " INTEGER NOT NULL,"
			  + USER_GETLIKE + " VARCHAR(255), "	
			  + USER_GOODNESS + " VARCHAR(255), "	
			  + CREATE_DATE + " VARCHAR(255), "	
			  + UPDATE_DATE + " VARCHAR(255), "	
			  + ONLINE + " VARCHAR(255), "	
			  + LASTONLINEDATE + " VARCHAR(255), "	
			  + USER_REALSTATUS + " INTEGER NOT NULL,"
			  + USER_FATESTATUS + " INTEGER NOT NULL,"
			  + USER_LONGI + " VARCHAR(255), "	
			  + USER_LATI + " VARCHAR(255), "
			  + USER_CONSTELLATION + " VARCHAR(255), "
			  + USER_SCHOOL + " INTEGER NOT NULL,"
			  + USER_CAREER + " INTEGER NOT NULL,"
			  + USER_LANGUAGE + " VARCHAR(255), "
			  + USER_PERSONALITY + " VARCHAR(255), "
			  + USER_INTEREST + " VARCHAR(255), "
			  + USER_LIVEING + " INTEGER NOT NULL,"
			  + USER_HOLIDAY + " INTEGER NOT NULL,"
			  + USER_MEETWISH + " INTEGER NOT NULL,"
			  + USER_DATING + " INTEGER NOT NULL,"
			  + USER_LIQUEUR + " INTEGER NOT NULL,"
			  + USER_SMOKE + " INTEGER NOT NULL,"
			  + USER_MARRIAGEEXP + " INTEGER NOT NULL,"
			  + USER_MARRYWILL + " INTEGER NOT NULL,"
			  + USER_HAVECHILD + " INTEGER NOT NULL,"
			  + USER_WANTCHILD + " INTEGER NOT NULL,"
			  + USER_HOUSEWORK + " INTEGER NOT NULL,"
			  + USER_SOCIALHABITS + " INTEGER NOT NULL,"
			  + USER_PET + " INTEGER NOT NULL,"
			  + USER_MOODLANGUAGE + " VARCHAR(255), "
			  + USER_VIP + " VARCHAR(255), "
			  + DUMMY + " INTEGER NOT NULL,"
			  + USER_GM + " INTEGER NOT NULL,"
			  + CELLPHONE + " VARCHAR(255), "
			  + SELECTYPE + " VARCHAR(255)"
			  + ");";
	  
	  /**
	   * One handle shared by all callers, assigned both in getDatabase and inside the task's
	   * background method.
	   */
	  private static SQLiteDatabase database;

	  private WePrayFriendsDBHelper(Context context, String name,
	      SQLiteDatabase.CursorFactory factory, int version) {
	    // The name, factory and version arguments are not passed on; the fixed file name and
	    // version always apply, with the default cursor factory.
	    super(context, _DBName, null, _DBVersion);
	  }
	  
	  @Override
	  public void onCreate(SQLiteDatabase db) {
	    // SQLiteOpenHelper calls this only when the database file does not yet exist.
	    db.execSQL(CREATE_TABLE);
	  }
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	  }

	  /**
	   * Returns the cached handle while it is open; otherwise the calling thread blocks on get()
	   * until the background open finishes. If the wait is interrupted or the task throws, the
	   * stack trace is printed and whatever the field holds then is returned, which can be null on
	   * a first call or a closed handle.
	   */
	  public static SQLiteDatabase getDatabase(Context context) {
	    if (null == database || !database.isOpen()) {
	      try {
	        database = new manager(context).execute().get();
	      } catch (InterruptedException | ExecutionException e) {
	        e.printStackTrace();
	      }
	    }
	    return database;
	  }

	  /**
	   * Opens the database off the calling thread; it is used only through getDatabase, which
	   * waits for its result.
	   */
	  private static class manager extends AsyncTask<Void, Void, SQLiteDatabase> {
	    public Context c;
	    manager(Context context){
	      this.c=context;
	    }
	    protected SQLiteDatabase doInBackground(Void... params) {
	      WePrayFriendsDBHelper dbHelper = new WePrayFriendsDBHelper(c, _DBName, null, _DBVersion);
	      // Assigns the static field here as well, so the handle is cached even before get() hands
	      // it back.
	      database = dbHelper.getWritableDatabase();
	      return database;
	    }
	  }

}
