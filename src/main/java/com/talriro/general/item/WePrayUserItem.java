/*
 * Holds one user's dating profile as parsed from a JSON response, plus a few values that only the
 * client sets. setMyAllInfo checks the status code: on 200 it walks the "item" array and hands
 * each object to setUserInfoObject, and otherwise it keeps the "msg" text for getErrorMsg.
 * setUserInfoObject reads every value with getString, converts numeric ones with Integer.parseInt
 * or Double.parseDouble, and stores them through the setters. Its type argument, one of the public
 * *_TYPE constants, decides which extra keys are read afterwards. Derived getters such as
 * getAllImage, getOnline, isGM and getSelectType turn the stored raw values into indexes, flags
 * and codes.
 */
package com.talriro.general.item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WePrayUserItem {
    
    /**
     * JSON keys read by setUserInfoObject; the trailing comments and numbered lists give the
     * meaning of each stored code.
     */
    private static final String USER_INFO_ID = "userInfoId";//Id

    private static final String USER_NAME = "userFateName";//名子

    private static final String USER_NICKNAME = "userFateNickname";//暱稱

    private static final String USER_GENDER = "userGender";//(要顯示)

    private static final String USER_HEADURL = "userHeadimgUrl";//大頭貼

    private static final String USER_FATEHEADURL = "fateHeadimgUrl";//約會專用頭貼

    private static final String USER_P1 = "fateImgUrl_1";//約會專用照片1
    private static final String USER_P2 = "fateImgUrl_2";//約會專用照片2
    private static final String USER_P3 = "fateImgUrl_3";//約會專用照片3
    private static final String USER_P4 = "fateImgUrl_4";//約會專用照片4
    private static final String USER_P5 = "fateImgUrl_5";//約會專用照片5

    private static final String USER_AGE = "userAge";//年齡(要顯示)
    private static final String USER_BIRTHDAY = "userBirthday";//生日(要顯示)

    private static final String USER_ABOUT = "userFateAbout";//自傳(要顯示)

    private static final String USER_LIKENUM = "fateLikeNum";//被喜歡的數量(要顯示)
    private static final String USER_SUPERLIKENUM = "fateSuperLikeNum";//被重度喜歡的數量(要顯示)
    private static final String USER_GETLIKE = "fateGetLikeNum";//按贊數
    private static final String USER_GOODNESS = "userGoodness";//功德
    private static final String CREATE_DATE = "createDate";
    private static final String UPDATE_DATE = "updateDate";
    private static final String ONLINE = "userOnlineStatus";//可以找那個(要顯示)(0離開 1在線)
    private static final String LASTONLINEDATE = "lastOnlineDate";//離開的時間

    private static final String USER_FATESTATUS = "useFateStatus";//約會狀態(0正常,2停權,3黑名單)(要顯示)
    /**
     * Values for the type argument of setUserInfoObject and setMyAllInfo. USER_TYPE adds distance;
     * FATE_CARD_TYPE adds distance, mytype and mytypeContent; PRAY_TYPE adds selectType;
     * USER_MY_TYPE adds nothing beyond the base keys.
     */
    public static final int USER_MY_TYPE = 1;//選擇來源(我的約會對象)
    public static final int USER_TYPE = 2;//選擇來源(約會系統)
    public static final int FATE_CARD_TYPE = 3;//選擇來源(交友卡 )
    public static final int PRAY_TYPE = 4;//選擇來源(廟)
    private static final String USER_REALSTATUS = "userStatus";//(0正常,2停權,3黑名單)

    private static final String USER_CONSTELLATION = "userConstellation";//星座


    private static final String USER_LATI = "userLatitude";
    private static final String USER_LONGI = "userLongitude";

    private static final String USER_HEIGHT = "userHeight";//身高
    private static final String USER_BODYTYPE = "userBodyType";//體型
    //1瘦
    //2普通
    //3胖
    private static final String USER_BLOOD = "userBloodType";//血型(要顯示)
    //1A
    //2B
    //3O
    //4AB

    private static final String USER_SCHOOL = "fateSchool";//學歷(要顯示)
    //1 國中
    //2 高中
    //3 大學
    //4 碩士
    //5 博士

    private static final String USER_CAREER = "fateCareer";//職業(要顯示)
    //1 白領
    //2 藍領
    //3 學生
    //4 退休
    //5 家裡蹲
    //6 SOHO
    //7 創業家

    private static final String USER_LANGUAGE = "fateLanguage";//語言熟悉度(要顯示)
    //1 本省國語
    //2 本省台語
    //3 本省客語
    //4 外省國語
    //5 其他語言

    private static final String USER_PERSONALITY = "fatePersonality";//個性(要顯示)

    private static final String USER_INTEREST = "fateInterest";//興趣(要顯示)
    //1 運動
    //2 閱讀
    //3 旅遊
    //4 錢錢
    //5 電影

    private static final String USER_LIVEING = "fateLivingConditions";//住房條件(要顯示)
    //1 自己房子
    //2 與父母同住
    //3 租房子或與朋友合租
    //4 住宿舍
    //5 其他

    private static final String USER_HOLIDAY = "fateHoliday";//假日偏好(要顯示)
    //1 逛街
    //2 宅在家追劇付玩遊戲
    //3 出去玩

    private static final String USER_MEETWISH = "fateMeetWish";//交友願望(要顯示)
    //1 想交朋友
    //2 交普通朋友，不排除進一步發現
    //3 交朋友，找另一半
    //4 找另一半，結婚

    private static final String USER_DATING = "fateDatingCosts";//約會費用(要顯示)
    //1 AA制
    //2 我都行
    //3 男士買單
    //4 小女子我賺的少，全男士買單

    private static final String USER_LIQUEUR = "fateLiqueur";//喝酒頻率(要顯示)
    //1 經常喝
    //2 偶爾喝
    //3 很少喝
    //4 不喝酒

    private static final String USER_SMOKE = "fateSmoke";//冒煙頻率(要顯示)
    //1 會吸
    //2 偶爾吸
    //3 不吸

    private static final String USER_MARRIAGEEXP = "fateMarriageExperience";//結婚經驗(要顯示)
    //1 未結婚
    //2 已婚一次
    //3 已婚多次

    private static final String USER_MARRYWILL = "fateMarryWill";//結婚意願(要顯示)
    //1 近期結婚
    //2 將來結婚
    //3 不願結婚

    private static final String USER_HAVECHILD = "fateHaveChild";//小孩現況(要顯示)
    //1 無
    //2 有1個
    //3 有2個
    //4 其他

    private static final String USER_WANTCHILD = "fateWantChild";//養寶寶意願(要顯示)
    //1 想要
    //2 順其自然
    //3 不喜歡或都可

    private static final String USER_DISTANCE = "fateDistance"; //距離
    private static final String MY_TYPE = "mytype"; // 選擇來源(我的約會對象)
    private static final String MY_TYPE_CONTENT = "mytypeContent"; // 選擇來源內容(我的約會對象)
    private static final String SELECTYPE = "selectType"; // 選擇型態


    /**
     * Key of the error text that setMyAllInfo reads when the status code is not 200.
     */
    private static final String MSG = "msg";

    private static final String DUMMY = "dummy";
    private static final String CELLPHONE = "cellPhone";

    private static final String USER_PET = "fatePet";//養寶物(要顯示)
    //1 有
    //2 無
    //3 打算養


    private static final String USER_HOUSEWORK = "fateHousework";//做家事(要顯示)
    //1 會做事
    //2 看心情
    //3 不做事

    private static final String USER_SOCIALHABITS = "fateSocialHabits";//社交習慣(要顯示)
    //1 自己找樂子
    //2 同學朋友親人
    //3 獨來獨往
    //4 隨便

    private static final String USER_MOODLANGUAGE = "fateMoodLanguage";//常用語(要顯示)



    private static final String USER_VIP = "fateVipLevel";//VIP
    private static final String USER_GM = "gm"; //管理成為警語用

    /**
     * These defaults stay in place for any key setUserInfoObject never reaches, so a zero or empty
     * value can mean either a real value or a read that stopped early.
     */
    private int fateAccount = 0;
    private String fateName = "";
    private String fateNickName = "";
    private String fateGender = "";
    /**
     * HeadUrl holds userHeadimgUrl through setWePrayHeadUrl, while fateHeadUrl holds
     * fateHeadimgUrl through setHeadUrl; getHeadUrl and getAllImage(0) return the latter.
     */
    private String HeadUrl = "";
    private String fateHeadUrl = "";
    private String fateP1 = "";
    private String fateP2 = "";
    private String fateP3 = "";
    private String fateP4 = "";
    private String fateP5 = "";
    private int age = 0;
    /**
     * birthday keeps only the date part of the raw birthday string and realbirthday keeps it
     * whole; hour and minute come from its time part, and setBirthdayTime sets all four together.
     */
    private String birthday = "";
    private String realbirthday = "";
    private int hour = 0;
    private int minute = 0;
    private String about ="";
    private int likenum = 0;
    private int superlikenum = 0;
    private Double longi = 0.0;
    private Double lati = 0.0;
    private int getlike = 0;
    private String goodness = "";
    private String create = "";
    private String update = "";
    /**
     * Kept as the raw string; getOnline parses it each time it is asked whether the user is
     * online.
     */
    private String online = "";
    private String lastOnline = "";
    private int realstatus = 0;
    private int status = 0;
    /**
     * Starts at 1 rather than 0, so an object whose dummy key was never read still reports 1.
     */
    private int dummy = 1;
    private int gm = 0;

    private int height = 0;
    private int body = 0;
    private int blood = 0;
    private String constellation ="";
    private int school= 0;
    private int career= 0;
    private String language="";
    private String personality="";
    private String interest="";
    private int liveing= 0;
    private int holiday= 0;
    private int meetwish= 0;
    private int dating= 0;
    private int liqueur= 0;
    private int smoke= 0;
    private int marriageExp= 0;
    private int marryWill= 0;
    private int haveChild= 0;
    private int wantChild= 0;
    private int pet= 0;

    /**
     * distance is filled only for USER_TYPE or FATE_CARD_TYPE, fateType and fateTypeContent only
     * for FATE_CARD_TYPE, and selectType only for PRAY_TYPE; other types leave these defaults.
     */
    private int distance = 0;
    private int fateType = 0;
    private String fateTypeContent = "";
    private String selectType = "";

    /**
     * Never read from JSON; only setAddress fills it.
     */
    private String address = "";
    /**
     * Empty after a 200 response and the server's msg text otherwise; setMyAllInfo is the only
     * writer.
     */
    private String errMsg = "";

    private int houseWork = 0;
    private int socialHabits = 0;
    private String moodLanguage = "";
    private String vip = "";

    private String cellphone ="";

    /**
     * sortLetters and check are not part of the JSON and change only through their own setters.
     */
    private String sortLetters="";
    boolean check = false;//做佔存使用

    public void setUserInfoObject(JSONObject item, int type) {


        // One try wraps every base key, so the first missing key throws JSONException and skips
        // all later lines: fields already set keep their new values and the rest keep their
        // defaults. A value that is not a number makes parseInt or parseDouble throw
        // NumberFormatException, which this catch does not take, so it leaves the method.
        try {

            // Each number is fetched as a string and then parsed, so a userInfoId of "42" becomes
            // 42. A missing key fails in getString and bad text fails in parseInt.
            setAccountId(Integer.parseInt(item.getString(USER_INFO_ID)));
            setUserName(item.getString(USER_NAME));
            setNickName(item.getString(USER_NICKNAME));
            setGender(item.getString(USER_GENDER));

            setHeight(Integer.parseInt(item.getString(USER_HEIGHT)));
            setBody(Integer.parseInt(item.getString(USER_BODYTYPE)));
            setBlood(Integer.parseInt(item.getString(USER_BLOOD)));

            // The general avatar goes to setWePrayHeadUrl and the dating avatar to setHeadUrl;
            // swapping them would change what getHeadUrl and getAllImage(0) return.
            setWePrayHeadUrl(item.getString(USER_HEADURL));
            setHeadUrl(item.getString(USER_FATEHEADURL));

            setP1(item.getString(USER_P1));
            setP2(item.getString(USER_P2));
            setP3(item.getString(USER_P3));
            setP4(item.getString(USER_P4));
            setP5(item.getString(USER_P5));

            setAge(Integer.parseInt(item.getString(USER_AGE)));
            // setBirthdayTime splits the text itself, so a birthday without a space-separated time
            // part throws an exception that this catch does not handle.
            setBirthdayTime(item.getString(USER_BIRTHDAY));
            setAbout(item.getString(USER_ABOUT));
            setLikeNum(Integer.parseInt(item.getString(USER_LIKENUM)));
            setSuperLikeNum(Integer.parseInt(item.getString(USER_SUPERLIKENUM)));
            // setGetLike takes the string and parses it inside the setter.
            setGetLike(item.getString(USER_GETLIKE));
            setGoodness(item.getString(USER_GOODNESS));
            setCreateDate(item.getString(CREATE_DATE));
            setUpdateDate(item.getString(UPDATE_DATE));
            setOnline(item.getString(ONLINE));
            setLastOnline(item.getString(LASTONLINEDATE));

            setRealStatus(Integer.parseInt(item.getString(USER_REALSTATUS)));
            setFateStatus(Integer.parseInt(item.getString(USER_FATESTATUS)));

            setLongi(Double.parseDouble(item.getString(USER_LONGI)));
            setLati(Double.parseDouble(item.getString(USER_LATI)));

            setConstellation(item.getString(USER_CONSTELLATION));
            setSchool(Integer.parseInt(item.getString(USER_SCHOOL)));
            setCareer(Integer.parseInt(item.getString(USER_CAREER)));
            setLanguage(item.getString(USER_LANGUAGE));

            setPersonality(item.getString(USER_PERSONALITY));
            setInterest(item.getString(USER_INTEREST));
            setLiveing(Integer.parseInt(item.getString(USER_LIVEING)));
            setHoliday(Integer.parseInt(item.getString(USER_HOLIDAY)));
            setMeetwish(Integer.parseInt(item.getString(USER_MEETWISH)));

            setDating(Integer.parseInt(item.getString(USER_DATING)));
            setLiqueur(Integer.parseInt(item.getString(USER_LIQUEUR)));
            setSmoke(Integer.parseInt(item.getString(USER_SMOKE)));
            setMarriageExp(Integer.parseInt(item.getString(USER_MARRIAGEEXP)));
            setMarryWill(Integer.parseInt(item.getString(USER_MARRYWILL)));

            setHaveChild(Integer.parseInt(item.getString(USER_HAVECHILD)));
            setWantChild(Integer.parseInt(item.getString(USER_WANTCHILD)));

            setHouseWork(Integer.parseInt(item.getString(USER_HOUSEWORK)));
            setSocialHabits(Integer.parseInt(item.getString(USER_SOCIALHABITS)));
            setPet(Integer.parseInt(item.getString(USER_PET)));
            setMoodLanguage(item.getString(USER_MOODLANGUAGE));
            setVIP(item.getString(USER_VIP));

            setDummy(Integer.parseInt(item.getString(DUMMY)));
            setGM(Integer.parseInt(item.getString(USER_GM)));

            setCellphone(item.getString(CELLPHONE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each type-specific block has its own try, so it runs even when the base block above
        // stopped early, and a missing key here only skips the rest of that block.
        if(type==USER_TYPE){
            try {
                setDistance(Integer.parseInt(item.getString(USER_DISTANCE)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Distance is read first, so if mytype is missing the distance is still stored.
        if(type==FATE_CARD_TYPE){
            try {
                setDistance(Integer.parseInt(item.getString(USER_DISTANCE)));
                setFateType(Integer.parseInt(item.getString(MY_TYPE)));
                setFateTypeContent(item.getString(MY_TYPE_CONTENT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(type==PRAY_TYPE){
            try {
                setSelectType(item.getString(SELECTYPE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Calls setUserInfoObject on this same object for every entry, so each entry overwrites the
     * previous one. With two entries the result is the second, except for keys the second lacks,
     * which keep the first one's values. An empty array leaves every field unchanged.
     */
    public void setMyAllInfo(int success,JSONObject data,int type){

        // Only 200 counts as success; any other code leaves the profile fields untouched and
        // records the message instead.
        if(success==200) {
            // Cleared first so that a message from an earlier failed call does not survive a later
            // success.
            errMsg = "";
            JSONArray jarray = null;
            try {
                jarray = data.getJSONArray("item");

                for (int j = 0; j < jarray.length(); j++) {
                    JSONObject item = jarray.getJSONObject(j);
                    setUserInfoObject(item, type);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                // If msg is also missing, errMsg keeps whatever it held before.
                errMsg = data.getString(MSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public String getErrorMsg() {
        return errMsg;
    }

    public void setHouseWork(int id){houseWork = id;}
    public int getHouseWork(){return houseWork;}

    public void setSocialHabits(int id) { socialHabits = id; }
    public int getSocialHabits(){return socialHabits;}


    public void setPet(int id){pet = id;}
    public int getPet(){return pet;}

    public void setMoodLanguage(String id){moodLanguage = id;}
    public String getMoodLanguage(){return moodLanguage;}

    public void setVIP(String id){vip = id;}
    public String getVIP(){return vip;}

    public void setCellphone(String id){cellphone = id;}
    public String getCellphone(){return cellphone;}



    public void setDummy(int id){dummy = id;}
    public int getDummy(){return dummy;}

    public void setGM(int id){gm = id;}
    public int getGM(){return gm;}
    /**
     * Only the value 9 marks a GM; any other value, including the default 0, gives false.
     */
    public boolean isGM(){return gm==9;}

    public void setDistance(int id){distance = id;}
    public int getDistance(){return distance;}

    public void setHoliday(int id){holiday = id;}
    public int getHoliday(){return holiday;}

    public void setMeetwish(int id){meetwish = id;}
    public int getMeetwish(){return meetwish;}

    public void setDating(int id){dating = id;}
    public int getDating(){return dating;}

    public void setLiqueur(int id){liqueur = id;}
    public int getLiqueur(){return liqueur;}

    public void setSmoke(int id){smoke = id;}
    public int getSmoke(){return smoke;}

    public void setMarriageExp(int id){marriageExp = id;}
    public int getMarriageExp(){return marriageExp;}

    public void setMarryWill(int id){marryWill = id;}
    public int getMarryWill(){return marryWill;}

    public void setHaveChild(int id){haveChild = id;}
    public int getHaveChild(){return haveChild;}

    public void setWantChild(int id){wantChild = id;}
    public int getWantChild(){return wantChild;}

    public void setConstellation(String id){constellation = id;}
    public String getConstellation(){return constellation;}

    public void setSchool(int id){school = id;}
    public int getSchool(){return school;}

    public void setCareer(int id){career = id;}
    public int getCareer(){return career;}

    public void setLanguage(String id){language = id;}
    public String getLanguage(){return language;}

    public void setPersonality(String id){personality = id;}
    public String getPersonality(){return personality;}

    public void setInterest(String id){interest = id;}
    public String getInterest(){return interest;}

    public void setLiveing(int id){liveing = id;}
    public int getLiveing(){return liveing;}

    public void setHeight(int id){height = id;}
    public int getHeight(){return height;}

    public void setBody(int id){body = id;}
    public int getBody(){return body;}

    public void setBlood(int id){blood = id;}
    public int getBlood(){return blood;}

    public void setAccountId(int id) {
        fateAccount = id;
    }

    public int getAccountId() {
        return fateAccount;
    }

    public void setGender(String gender) {
        fateGender = gender;
    }

    public String getGender() {
        return fateGender;
    }

    public void setUserName(String name) {
        fateName = name;
    }

    public String getUserName() {
        return fateName;
    }

    public void setNickName(String nickName) {
        fateNickName = nickName;
    }

    public String getNickName() {
        return fateNickName;
    }

    public void setHeadUrl(String url) {
        fateHeadUrl = url;
    }
    public String getHeadUrl() {
        return fateHeadUrl;
    }

    public void setWePrayHeadUrl(String url) {
        HeadUrl = url;
    }

    public String getWePrayHeadUrl() {
        return HeadUrl;
    }

    /**
     * Index 0 is the dating avatar and 1 to 5 are the five photos, so getAllImage(3) returns
     * fateP3. Any other index, such as 6 or -1, gives an empty string rather than an exception.
     */
    public String getAllImage(int i){
        return i==0?getHeadUrl():
                i==1?getP1():
                        i==2?getP2():
                                i==3?getP3():
                                        i==4?getP4():
                                                i==5?getP5():"";
    }

    public void setP1(String url) {
        fateP1 = url;
    }

    public String getP1() {
        return fateP1;
    }

    public void setP2(String url) {
        fateP2 = url;
    }

    public String getP2() {
        return fateP2;
    }

    public void setP3(String url) {
        fateP3 = url;
    }

    public String getP3() {
        return fateP3;
    }

    public void setP4(String url) {
        fateP4 = url;
    }

    public String getP4() {
        return fateP4;
    }

    public void setP5(String url) {
        fateP5 = url;
    }

    public String getP5() {
        return fateP5;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    /**
     * Expects a date, one space, then a time with hour and minute separated by colons. "1990-05-12
     * 08:30:00" stores "1990-05-12" as the date, hour 8 and minute 30, and ignores the seconds. A
     * string without a space throws ArrayIndexOutOfBoundsException at temp[1], and non-numeric
     * hour or minute text throws NumberFormatException; realbirthday is already set in either
     * case.
     */
    public void setBirthdayTime(String birthday) {
        realbirthday = birthday;

        String[] temp = birthday.split(" ");

        setBirthdayDate(temp[0]);

        String[] temp2 = temp[1].split(":");

        setHour(Integer.parseInt(temp2[0]));
        setMinute(Integer.parseInt(temp2[1]));

    }

    public void setBirthdayDate(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthdayDate() {
        return birthday;
    }

    public String getBirthdayTime(){
        return realbirthday;
    }

    public void setHour(int h) {
        hour = h;
    }

    public int getHour() {
        return hour;
    }

    public void setMinute(int h) {
        minute = h;
    }

    public int getMinute() {
        return minute;
    }

    public void setAbout(String a){
        about = a;
    }
    public String getAbout(){
        return about;
    }
    public void setLikeNum(int num){
        likenum = num;
    }
    public int getLikeNum(){
        return likenum;
    }
    public void setSuperLikeNum(int num){
        superlikenum = num;
    }
    public int getSuperLikeNum(){
        return superlikenum;
    }
    /**
     * Parses here rather than in the caller, so a non-numeric string throws NumberFormatException
     * from this setter and getlike keeps its old value.
     */
    public void setGetLike(String num){
        getlike = Integer.parseInt(num);
    }
    public int getGetLike(){
        return getlike;
    }
    public void setGoodness(String num){
        goodness = num;
    }
    public String getGoodness(){
        return goodness;
    }

    public void setLongi(Double id){longi = id;}
    public Double getLongi(){return longi;}

    public void setLati(Double id){lati = id;}
    public Double getLati(){return lati;}

    public void setCreateDate(String id){create = id;}
    public String getCreateDate(){return create;}

    public void setUpdateDate(String id){update = id;}
    public String getUpdateDate(){return update;}

    public void setOnline(String id){online = id;}
    public String getRealOnline(){return online;}
    /**
     * Parses the raw status on each call: "1" gives true, "0" gives false, and text that is not an
     * integer throws NumberFormatException.
     */
    public boolean getOnline(){ return Integer.parseInt(online)==1;}

    public void setLastOnline(String id){lastOnline = id;}
    public String getLastOnline() { return lastOnline;}

    public void setFateStatus(int id){status = id;}
    public int getFateStatus(){return status;}

    public void setRealStatus(int id){realstatus = id;}
    public int getRealStatus(){return realstatus;}

    public void setFateType(int id){fateType = id;}
    public int getFateType() {return fateType;}

    public void setFateTypeContent(String id){fateTypeContent = id;}
    public String getFateTypeContent() {return fateTypeContent;}

    public void setSelectType(String id){selectType = id;}

    public String getRealSelectType(){return selectType;}
    /**
     * Maps the raw select type to a code: "F" gives 1, "B" gives 2, and anything else gives 0.
     * equals is case-sensitive, so "f" also gives 0.
     */
    public int getSelectType() {return selectType.equals("F") ? 1:selectType.equals("B")?2:0;}

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setAddress(String id){address = id;}
    public String getAddress(){return address;}

}
