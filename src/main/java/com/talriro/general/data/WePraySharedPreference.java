/*
 * Static wrapper over Android SharedPreferences. Every getter and setter takes a preferences file
 * name, reopens that file and a fresh editor into the shared static fields, then reads or writes a
 * single key. init must be called first, or the context is null. The constants are key names;
 * missing keys read back as "", false or -1.
 */
package com.talriro.general.data;

import android.content.Context;
import android.content.SharedPreferences;

public class WePraySharedPreference {
    public static final String USER = "USER";
    public static final String USER_ID = "USER_ID";
    public static final String MONEY_CHECK = "MONEY_CHECK_PAY";

    public static final String FRIENDS = "FRIENDS";

    public static final String HOME_GUIDE_FIRST = "HOME_GUIDE_FIRST";
    public static final String PRAY_GUIDE_FIRST = "PRAY_GUIDE_FIRST";

    public static final String FIRST_SUPER = "FIRST_SUPER";

    public static final String FATE_SEARCH_MIN_AGE = "FATE_SEARCH_MIN_AGE";
    public static final String FATE_SEARCH_MAX_AGE = "FATE_SEARCH_MAX_AGE";
    public static final String FATE_SEARCH_GENDER = "FATE_SEARCH_GENDER";
    public static final String FATE_SEARCH_DISTANCE = "FATE_SEARCH_DISTANCE";
    public static final String FATE_SEARCH_REAL_PIC = "FATE_SEARCH_REAL_PIC";
    public static final String FATE_SEARCH_REAL_SAME = "FATE_SEARCH_REAL_SAME";
    public static final String FATE_SEARCH_REAL_INTRODUCE = "FATE_SEARCH_REAL_INTRODUCE";
    public static final String FATE_SEARCH_REAL_LAST = "FATE_SEARCH_REAL_LAST";

    /**
     * Both are overwritten by every call through initSharedPreferences, so they only ever reflect
     * the file named in the latest call.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static Context context;

    public static void init (Context c){
        context = c;
    }

    private static void initSharedPreferences(String st){
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = context.getSharedPreferences(st, 0);
        editor = sharedPreferences.edit();
    }

    public static void setSharedPreferences(String sp, String title, String content){
        initSharedPreferences(sp);
        editor.putString(title, content);
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }

    public static String getSharedPreferencesString(String sp, String title){
        initSharedPreferences(sp);
        return sharedPreferences.getString(title, "");
    }

    public static void setSharedPreferences(String sp, String title, boolean content){
        initSharedPreferences(sp);
        editor.putBoolean(title, content);
        editor.commit();
    }

    public static boolean getSharedPreferencesBoolean(String sp, String title){
        initSharedPreferences(sp);
        return sharedPreferences.getBoolean(title, false);
    }

    public static void setSharedPreferences(String sp, String title, int content){
        initSharedPreferences(sp);
        editor.putInt(title, content);
        editor.commit();
    }

    public static int getSharedPreferencesInt(String sp, String title){
        initSharedPreferences(sp);
        // With -1 as the default, a stored -1 cannot be told apart from a missing key.
        return sharedPreferences.getInt(title, -1);
    }

}
