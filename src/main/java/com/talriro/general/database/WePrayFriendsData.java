/*
 * Copies friend profiles between WePrayUserItem objects and a "friends" table, using a database
 * handle obtained once from WePrayFriendsDBHelper. insert flattens one item into a ContentValues
 * keyed by column name. getAll selects every row and rebuilds an item from each row through
 * getRecord, which reads columns by position. Because insert writes by name but getRecord reads by
 * index, the table's column order must match the indices 1 to 54 used there. deleteAll removes
 * rows selected by a condition on userInfoId.
 */
package com.talriro.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talriro.general.item.WePrayUserItem;

import java.util.ArrayList;

/**
 * 資料庫access物件，負責管理朋友
 *
 */
public class WePrayFriendsData {
    private Context context;
    /**
     * Handle that every method queries through; once close() has run, later calls on this object
     * work on a closed database.
     */
    private SQLiteDatabase db;

    public WePrayFriendsData(Context c) {
        context = c;
        // The database is fetched once, in the constructor, so insert, deleteAll and getAll all
        // use this same handle.
        db = WePrayFriendsDBHelper.getDatabase(context);
    }

    // 關閉資料庫
    public void close() {
        db.close();
    }

    // 新增參數指定的朋友
    public void insert(WePrayUserItem item) {
        // Every key here is a column name, so the insert does not depend on column order, unlike
        // getRecord.
        ContentValues cv = new ContentValues();
        cv.put("userInfoId", item.getAccountId());
        cv.put("userFateName", item.getUserName());
        cv.put("userFateNickname", item.getNickName());
        cv.put("userGender", item.getGender());
        cv.put("userHeight", item.getHeight());
        cv.put("userBodyType", item.getBody());
        cv.put("userBloodType", item.getBlood());
        cv.put("userHeadimgUrl", item.getWePrayHeadUrl());
        cv.put("fateHeadimgUrl", item.getHeadUrl());
        cv.put("fateImgUrl_1", item.getP1());
        cv.put("fateImgUrl_2", item.getP2());
        cv.put("fateImgUrl_3", item.getP3());
        cv.put("fateImgUrl_4", item.getP4());
        cv.put("fateImgUrl_5", item.getP5());
        cv.put("userAge", item.getAge());
        cv.put("userBirthday", item.getBirthdayTime());
        cv.put("userFateAbout", item.getAbout());
        cv.put("fateLikeNum", item.getLikeNum());
        cv.put("fateSuperLikeNum", item.getSuperLikeNum());
        cv.put("fateGetLikeNum", item.getGetLike());
        cv.put("userGoodness", item.getGoodness());
        cv.put("createDate", item.getCreateDate());
        cv.put("updateDate", item.getUpdateDate());
        // The value from getRealOnline goes into userOnlineStatus and is read back through
        // setOnline, so the getter and setter names do not match.
        cv.put("userOnlineStatus", item.getRealOnline());
        cv.put("lastOnlineDate", item.getLastOnline());
        cv.put("userStatus", item.getRealStatus());
        cv.put("useFateStatus", item.getFateStatus());
        cv.put("userLongitude", item.getLongi());
        cv.put("userLatitude", item.getLati());
        cv.put("userConstellation", item.getConstellation());
        cv.put("fateSchool", item.getSchool());
        cv.put("fateCareer", item.getCareer());
        cv.put("fateLanguage", item.getLanguage());
        cv.put("fatePersonality", item.getPersonality());
        cv.put("fateInterest", item.getInterest());
        cv.put("fateLivingConditions", item.getLiveing());
        cv.put("fateHoliday", item.getHoliday());
        cv.put("fateMeetWish", item.getMeetwish());
        cv.put("fateDatingCosts", item.getDating());
        cv.put("fateLiqueur", item.getLiqueur());
        cv.put("fateSmoke", item.getSmoke());
        cv.put("fateMarriageExperience", item.getMarriageExp());
        cv.put("fateMarryWill", item.getMarryWill());
        cv.put("fateHaveChild", item.getHaveChild());
        cv.put("fateWantChild", item.getWantChild());
        cv.put("fateHousework", item.getHouseWork());
        cv.put("fateSocialHabits", item.getSocialHabits());
        cv.put("fatePet", item.getPet());
        cv.put("fateMoodLanguage", item.getMoodLanguage());
        cv.put("fateVipLevel", item.getVIP());
        cv.put("dummy", item.getDummy());
        cv.put("gm", item.getGM());
        cv.put("cellPhone", item.getCellphone());
        // The value from getRealSelectType is read back through setSelectType.
        cv.put("selectType", item.getRealSelectType());

        db.insert("friends", null, cv);
    }

    // 刪除所有朋友資料
    public boolean deleteAll() {
        // Only rows whose userInfoId is greater than zero match, so rows with a zero, negative or
        // null id are kept.
        String where = "userInfoId> 0";
        // delete returns the number of rows removed, so the result is true only if at least one
        // row went; an empty table gives false.
        return db.delete("friends", where, null) > 0;
    }

    // 傳回全部的朋友
    public ArrayList<WePrayUserItem> getAll() {
        ArrayList<WePrayUserItem> result = new ArrayList<WePrayUserItem>();
        // "select *" returns the columns in table order, and getRecord relies on that order.
        Cursor cursor = db.rawQuery("select * from friends",
                null);

        // The cursor starts before the first row, so this loop visits each row once; an empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        // The cursor is closed after every row has been copied into an item, so the returned list
        // no longer needs it.
        cursor.close();
        return result;
    }

    // 把Cursor目前的資料包裝成物件
    private WePrayUserItem getRecord(Cursor cursor) {
        // 準備回傳結果用的物件
        WePrayUserItem result = new WePrayUserItem();
        //從第1欄開始讀取
        result.setAccountId(cursor.getInt(1));
        result.setUserName(cursor.getString(2));
        result.setNickName(cursor.getString(3));
        result.setGender(cursor.getString(4));
        result.setHeight(cursor.getInt(5));
        result.setBody(cursor.getInt(6));
        result.setBlood(cursor.getInt(7));
        result.setWePrayHeadUrl(cursor.getString(8));
        result.setHeadUrl(cursor.getString(9));
        result.setP1(cursor.getString(10));
        result.setP2(cursor.getString(11));
        result.setP3(cursor.getString(12));
        result.setP4(cursor.getString(13));
        result.setP5(cursor.getString(14));
        result.setAge(cursor.getInt(15));
        result.setBirthdayTime(cursor.getString(16));
        result.setAbout(cursor.getString(17));
        result.setLikeNum(cursor.getInt(18));
        result.setSuperLikeNum(cursor.getInt(19));
        result.setGetLike(cursor.getString(20));
        result.setGoodness(cursor.getString(21));
        result.setCreateDate(cursor.getString(22));
        result.setUpdateDate(cursor.getString(23));
        result.setOnline(cursor.getString(24));
        result.setLastOnline(cursor.getString(25));
        result.setRealStatus(cursor.getInt(26));
        result.setFateStatus(cursor.getInt(27));
        // Longitude and latitude are read as text and parsed: "121.5" becomes 121.5. Text that is
        // not a number makes parseDouble throw NumberFormatException, and a null cell makes it
        // throw NullPointerException.
        result.setLongi(Double.parseDouble(cursor.getString(28)));
        result.setLati(Double.parseDouble(cursor.getString(29)));
        result.setConstellation(cursor.getString(30));
        result.setSchool(cursor.getInt(31));
        result.setCareer(cursor.getInt(32));
        result.setLanguage(cursor.getString(33));
        result.setPersonality(cursor.getString(34));
        result.setInterest(cursor.getString(35));
        result.setLiveing(cursor.getInt(36));
        result.setHoliday(cursor.getInt(37));
        result.setMeetwish(cursor.getInt(38));
        result.setDating(cursor.getInt(39));
        result.setLiqueur(cursor.getInt(40));
        result.setSmoke(cursor.getInt(41));
        result.setMarriageExp(cursor.getInt(42));
        result.setMarryWill(cursor.getInt(43));
        result.setHaveChild(cursor.getInt(44));
        result.setWantChild(cursor.getInt(45));
        result.setHouseWork(cursor.getInt(46));
        result.setSocialHabits(cursor.getInt(47));
        result.setPet(cursor.getInt(48));
        result.setMoodLanguage(cursor.getString(49));
        result.setVIP(cursor.getString(50));
        result.setDummy(cursor.getInt(51));
        result.setGM(cursor.getInt(52));
        result.setCellphone(cursor.getString(53));
        result.setSelectType(cursor.getString(54));
        // Distance has no column, so each item read from the table starts with a distance of 0.
        result.setDistance(0);

        return result;
    }
}
