package com.talriro.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talriro.general.data.WePraySharedPreference;
import com.talriro.general.database.FateHideData;
import com.talriro.general.database.WePrayChatData;
import com.talriro.general.database.WePrayInitData;
import com.talriro.general.database.WePrayIssueData;
import com.talriro.general.database.WePrayNotifyData;
import com.talriro.general.finalItem.WePrayIssueInit;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.FateHideItem;
import com.talriro.general.item.OrderPayItem;
import com.talriro.general.item.WePrayAdItem;
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayChatListItem;
import com.talriro.general.item.WePrayInitItem;
import com.talriro.general.item.WePrayIssueChoiceItem;
import com.talriro.general.item.WePrayIssueItem;
import com.talriro.general.item.WePrayNotifyItem;
import com.talriro.general.item.WePrayPrayTypeItem;
import com.talriro.general.item.WePrayTempleItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.request.WeprayStringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Static state shared by every page and the services: the current user, page hand-over values,
 * the local databases, request queues and small helpers. Everything that needs a Context is set up
 * by the first setActivity call, on the main thread.
 */
public class WePraySystem implements WeprayStringRequest {

    /*
     * Context
     */
    private static Context appContext = null;
    private static Activity nowActivity = null;

    /**
     * Registers the shown activity; null means no activity is shown. The first non-null call
     * keeps the application context, which stays when the activity is cleared, because the
     * foreground service keeps using this class.
     */
    public static void setActivity(Activity a) {
        nowActivity = a;
        if (a != null && appContext != a.getApplicationContext()) {
            init(a.getApplicationContext());
        }
    }

    /**
     * Keeps the application context of a process started without an activity (the foreground
     * service restarted by the system); an activity registered earlier has given it already.
     */
    public static void setContext(Context c) {
        if (appContext == null) {
            init(c.getApplicationContext());
        }
    }

    public static Activity getNowActivity() {
        return nowActivity;
    }

    /**
     * The database objects are built here on the main thread: each constructor opens its file
     * through AsyncTask.get(), which never returns when first run inside another AsyncTask.
     */
    private static void init(Context c) {
        appContext = c;
        chatData = new WePrayChatData(c);
        initData = new WePrayInitData(c);
        issueData = new WePrayIssueData(c);
        notifyData = new WePrayNotifyData(c);
        hideData = new FateHideData(c);

        imagePath = new File(c.getFilesDir(), "image").getPath();
        imageTempPath = new File(c.getFilesDir(), "imageTemp").getPath();
        isExist(imagePath);
        isExist(imageTempPath);

        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The service updates this every second; a page opened before its first check reads this.
        NetworkInfo network = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        bConnect = network != null && (network.getType() == ConnectivityManager.TYPE_WIFI
                || network.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /*
     * Display
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();
    private static int titleBarHeight = -1;
    private static int topHeight = 0;
    private static int centerHeight = 0;
    private static int bottomHeight = 0;

    /**
     * MainActivity fills this object in place.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * Until MainActivity has filled the metrics (e.g. WXEntryActivity started first by WeChat),
     * the system metrics are used.
     */
    public static int getDisplayWidth() {
        if (displayMetrics.widthPixels > 0) {
            return displayMetrics.widthPixels;
        }
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        if (displayMetrics.heightPixels > 0) {
            return displayMetrics.heightPixels;
        }
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar, which the pages lay out under.
     */
    public static int getTitleBarHeight() {
        if (titleBarHeight < 0) {
            int resId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            titleBarHeight = resId > 0 ? Resources.getSystem().getDimensionPixelSize(resId) : 0;
        }
        return titleBarHeight;
    }

    public static void setTopHeight(int height) {
        topHeight = height;
    }

    /**
     * Until the LOGO page has published the measured heights (a start on another page skips it),
     * they are the screen's height shared out as that page does, 128:1094:112.
     */
    public static int getTopHeight() {
        return topHeight > 0 ? topHeight : getDisplayHeight() * 128 / 1334;
    }

    public static void setCenterHeight(int height) {
        centerHeight = height;
    }

    public static int getCenterHeight() {
        return centerHeight > 0 ? centerHeight : getDisplayHeight() * 1094 / 1334;
    }

    public static void setBottomHeight(int height) {
        bottomHeight = height;
    }

    public static int getBottomHeight() {
        return bottomHeight > 0 ? bottomHeight : getDisplayHeight() * 112 / 1334;
    }

    /*
     * Broadcasts, requests, connection
     */
    private static volatile boolean bConnect = false;

    public static LocalBroadcastManager getMyLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(appContext);
    }

    /**
     * A new, started queue on every call; each caller stops its own queue after its request.
     */
    public static RequestQueue getRequestQueue() {
        return Volley.newRequestQueue(appContext);
    }

    public static void sendRequestQueue(RequestQueue queue, Request<?> request) {
        queue.add(request);
    }

    public static void setConnectStatus(boolean b) {
        bConnect = b;
    }

    public static boolean getConnectStatus() {
        return bConnect;
    }

    /*
     * Shared page animations, 200 ms like the callers' page-switch guard
     */
    private static final int ANIM_TIME = 200;
    /** Outgoing page on "next": slides out to the left. */
    public static final Animation mainRTL = slide(0f, -1f, 0f, 0f);
    /** Incoming page on "next": slides in from the right. */
    public static final Animation retreeRTL = slide(1f, 0f, 0f, 0f);
    /** Page coming back on "back": slides in from the left. */
    public static final Animation mainLTR = slide(-1f, 0f, 0f, 0f);
    /** Page leaving on "back": slides out to the right. */
    public static final Animation retreeLTR = slide(0f, 1f, 0f, 0f);
    /** Overlay appearing: slides up from the bottom. */
    public static final Animation bootomToTop = slide(0f, 0f, 1f, 0f);
    /** Overlay disappearing: slides down out. */
    public static final Animation topToBottom = slide(0f, 0f, 0f, 1f);
    /** The layer that stays during a switch. */
    public static final Animation noMove = slide(0f, 0f, 0f, 0f);
    public static final Animation show = fade(0f, 1f);
    public static final Animation dismiss = fade(1f, 0f);

    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_TIME);
        return animation;
    }

    private static Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(ANIM_TIME);
        return animation;
    }

    /*
     * Session
     */
    private static final long LOGIN_GAP = 3000;
    /** -1 until read from the preferences; 0 means not logged in. */
    private static int myId = -1;
    private static long lastLoginTime = 0;
    private static WePrayUserItem myWePrayUserItem = new WePrayUserItem();

    /**
     * The stored login id, read once (the Application has set up the preferences before any
     * activity). A missing key reads -1 and counts as not logged in.
     */
    public static int getMyId() {
        if (myId < 0) {
            int id = WePraySharedPreference.getSharedPreferencesInt(WePraySharedPreference.USER, WePraySharedPreference.USER_ID);
            myId = id > 0 ? id : 0;
        }
        return myId;
    }

    public static void setLogin(boolean login, int accountId) {
        myId = login ? accountId : 0;
        WePraySharedPreference.setSharedPreferences(WePraySharedPreference.USER, WePraySharedPreference.USER_ID, myId);
    }

    /**
     * Forgets the login and the data of that user.
     */
    public static void logout() {
        setLogin(false, 0);
        myWePrayUserItem = new WePrayUserItem();
        myWePrayFriendsItem.clear();
        chatItem.clear();
        lastMessageArray.clear();
        chatUser = new WePrayUserItem();
        chatMesgNum = 0;
    }

    /**
     * True at most once within LOGIN_GAP ms; the WeChat answer can arrive through onCreate and
     * onNewIntent, and must register only once.
     */
    public static synchronized boolean bLoginTime() {
        long now = System.currentTimeMillis();
        if (now - lastLoginTime < LOGIN_GAP) {
            return false;
        }
        lastLoginTime = now;
        return true;
    }

    /**
     * Never null; callers keep and change this object.
     */
    public static WePrayUserItem getMyWePrayUserItem() {
        return myWePrayUserItem;
    }

    /**
     * data is the reply's "data" object; on status 200 its items are read into the current user,
     * otherwise only its message.
     */
    public static void setMyWePrayUserItem(int status, JSONObject data) {
        myWePrayUserItem.setMyAllInfo(status, data, WePrayUserItem.USER_MY_TYPE);
    }

    /**
     * Reloads the current user from the server (used while a payment is open).
     */
    public static void getMyDataFor() {
        if (getMyId() != 0) {
            final RequestQueue queue = getRequestQueue();
            GetAccountRequest request = new GetAccountRequest(getMyId(), Request.Method.POST, WePrayUrl.GET_ACCOUNT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    int status = Integer.parseInt(obj.getString("status"));
                                    myWePrayUserItem.setMyAllInfo(status, obj.getJSONObject("data"), WePrayUserItem.USER_MY_TYPE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            queue.stop();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                        }
                    });
            sendRequestQueue(queue, request);
        }
    }

    /*
     * Chat
     */
    private static WePrayChatData chatData;
    private static WePrayInitData initData;
    private static FateHideData hideData;
    private static ArrayList<WePrayUserItem> chatItem = new ArrayList<>();
    private static ArrayList<WePrayChatListItem> lastMessageArray = new ArrayList<>();
    /** An empty user (id 0) rather than null, so unread messages are counted before a room opens. */
    private static WePrayUserItem chatUser = new WePrayUserItem();
    private static int chatMesgNum = 0;

    public static ArrayList<WePrayUserItem> getChatItem() {
        return chatItem;
    }

    public static ArrayList<WePrayChatListItem> getLastMessageArray() {
        return lastMessageArray;
    }

    /**
     * Ids the current user has hidden from the chat list.
     */
    public static List<Integer> getHideChatIdArray() {
        List<Integer> result = new ArrayList<>();
        for (FateHideItem item : hideData.getAll()) {
            result.add(item.getBeauId());
        }
        return result;
    }

    public static void setChatUser(WePrayUserItem item) {
        chatUser = item;
    }

    public static WePrayUserItem getChatUser() {
        return chatUser;
    }

    public static WePrayChatData getChatDbHelper() {
        return chatData;
    }

    /**
     * All unread messages to the current user, or null when there are none.
     */
    public static ArrayList<WePrayChatItem> counterNotReadChat() {
        return chatData.counterChat();
    }

    /**
     * Same list as counterNotReadChat.
     */
    public static ArrayList<WePrayChatItem> chatUserList() {
        return chatData.counterChat();
    }

    /**
     * Unread messages from this partner, or null when there are none.
     */
    public static ArrayList<WePrayChatItem> getNewMsg(WePrayUserItem partner) {
        return chatData.getChat(partner);
    }

    public static void insertChatMsg(WePrayChatItem item) {
        chatData.insert(item);
    }

    public static void updateChatMsgRead(WePrayChatItem item) {
        chatData.updateRead(item);
    }

    /**
     * Fetches the messages sent to the current user; insertNewMsg stores each one, reports it as
     * received, recounts the unread messages and tells the pages and the service.
     */
    public static void getNewChatMsg() {
        if (getMyId() == 0) {
            return;
        }
        final RequestQueue queue = getRequestQueue();
        GetNewChatRequest request = new GetNewChatRequest(Request.Method.POST, WePrayUrl.GET_NEW_CHAT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int status = Integer.parseInt(obj.getString("status"));
                                if (status == 200) {
                                    JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("item");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WePrayChatItem item = new WePrayChatItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        chatData.insertNewMsg(item);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        sendRequestQueue(queue, request);
    }

    /**
     * Unread chat messages not from the open chat partner.
     */
    public static void setMesg(int num) {
        chatMesgNum = num;
    }

    public static int getChatMesgNum() {
        return chatMesgNum;
    }

    public static WePrayInitData getWePrayInitData() {
        return initData;
    }

    /*
     * Friends, unread dots, notifications
     */
    private static ArrayList<WePrayUserItem> myWePrayFriendsItem = new ArrayList<>();
    private static WePrayUserItem prayFriends = null;
    private static int friendsNotifyNum = 0;
    private static int wallMesgNum = 0;
    private static WePrayNotifyData notifyData;
    private static ArrayList<WePrayNotifyItem> wePrayNotify = new ArrayList<>();

    public static ArrayList<WePrayUserItem> getMyWePrayFriendsItem() {
        return myWePrayFriendsItem;
    }

    /**
     * The friend to preselect on the pray page; null for none.
     */
    public static void setPrayFriends(WePrayUserItem item) {
        prayFriends = item;
    }

    public static WePrayUserItem getPrayFriends() {
        return prayFriends;
    }

    public static void setFriendsNotify(int num) {
        friendsNotifyNum = num;
    }

    public static int getFriendsNotifyNum() {
        return friendsNotifyNum;
    }

    public static void setWallMesg(int num) {
        wallMesgNum = num;
    }

    public static int getWallMesgNum() {
        return wallMesgNum;
    }

    /**
     * Fetches the current system notifications, then sends NOTIFY_HOUR_CHANGE so that the
     * service shows the ones not shown yet.
     */
    public static void getAllNotify() {
        final RequestQueue queue = getRequestQueue();
        GetNotifyHourRequest request = new GetNotifyHourRequest(Request.Method.POST, WePrayUrl.GET_NOTIFY_HOUR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int status = Integer.parseInt(obj.getString("status"));
                                if (status == 200) {
                                    JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("item");
                                    wePrayNotify.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WePrayNotifyItem item = new WePrayNotifyItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        wePrayNotify.add(item);
                                    }
                                    getMyLocalBroadcastManager().sendBroadcast(new Intent("NOTIFY_HOUR_CHANGE"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        sendRequestQueue(queue, request);
    }

    public static ArrayList<WePrayNotifyItem> getWePrayNotify() {
        return wePrayNotify;
    }

    /**
     * True when this notification was shown already.
     */
    public static boolean checkNotify(WePrayNotifyItem item) {
        return notifyData.checkNotify(item);
    }

    public static void insertNotify(WePrayNotifyItem item) {
        notifyData.insert(item);
    }

    /*
     * Issues (local wish list)
     */
    private static WePrayIssueData issueData;
    private static ArrayList<WePrayIssueItem> issueList = new ArrayList<>();

    /**
     * The list read by the last reloadIssue.
     */
    public static ArrayList<WePrayIssueItem> getIssue() {
        return issueList;
    }

    public static void reloadIssue() {
        issueList = issueData.getAll();
    }

    public static void insertIssue(WePrayIssueChoiceItem item) {
        issueData.insert(item);
    }

    public static void deleteIssueRealType(int typeId) {
        issueData.deleteRealTypeId(typeId);
    }

    /**
     * Stores the default wishes once per user.
     */
    public static void setIssueItemInit() {
        if (!initData.bCheckIssueInit()) {
            for (WePrayIssueItem item : WePrayIssueInit.getArrayList(appContext)) {
                for (WePrayIssueChoiceItem choice : item.getArrayList()) {
                    issueData.insert(choice);
                }
            }
            WePrayInitItem initItem = new WePrayInitItem();
            initItem.setMyId(getMyId());
            initItem.setTypeId(WePrayInitData.ISSUE);
            initData.insert(initItem);
        }
    }

    /*
     * Pray types and the pray page's preset
     */
    private static volatile boolean bPrayIcon = false;
    private static volatile ArrayList<WePrayPrayTypeItem> wePrayPrayTypeItem = new ArrayList<>();
    private static volatile ArrayList<String> wePrayPrayTypeImg = new ArrayList<>();
    private static volatile ArrayList<String> wePrayPrayTypeImgPress = new ArrayList<>();
    private static WePrayPrayTypeItem prayBanner = new WePrayPrayTypeItem();
    /** 0 none, 1 preselect iPrayType, 3 only iPrayType, 5 only the categories of iPrayTemple. */
    private static int iPrayModel = 0;
    private static int iPrayType = -1;
    private static WePrayTempleItem iPrayTemple = null;

    /**
     * Loads the pray types and both images of each type (as base64, in the same order as the
     * types), then sets the ready flag. The flag is also set when the request fails, so the pray
     * loading page does not wait forever; the lists then keep what they held.
     */
    public static void getPrayTypeFromServer() {
        final RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, WePrayUrl.GET_PRAYTYPE_ITEM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final ArrayList<WePrayPrayTypeItem> items = new ArrayList<>();
                        boolean bOk = false;
                        if (!response.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int status = Integer.parseInt(obj.getString("status"));
                                if (status == 200) {
                                    JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("item");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WePrayPrayTypeItem item = new WePrayPrayTypeItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        items.add(item);
                                    }
                                    bOk = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        queue.stop();
                        if (bOk) {
                            // A plain thread: the pray loading page polls the flag inside an
                            // AsyncTask, so a download queued on the serial executor would wait for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<String> img = new ArrayList<>();
                                    ArrayList<String> imgPress = new ArrayList<>();
                                    for (int i = 0; i < items.size(); i++) {
                                        img.add(getImageString(WePrayUrl.getAppImage(items.get(i).getUrl())));
                                        imgPress.add(getImageString(WePrayUrl.getAppImage(items.get(i).getUrlPress())));
                                    }
                                    wePrayPrayTypeItem = items;
                                    wePrayPrayTypeImg = img;
                                    wePrayPrayTypeImgPress = imgPress;
                                    bPrayIcon = true;
                                }
                            }).start();
                        } else {
                            bPrayIcon = true;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        bPrayIcon = true;
                    }
                });
        sendRequestQueue(queue, request);
    }

    /**
     * Downloads an image as base64; "" when it cannot be loaded, which keeps the lists aligned.
     */
    private static String getImageString(String url) {
        try {
            InputStream input = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return BitMapToString(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean getPrayIcon() {
        return bPrayIcon;
    }

    public static ArrayList<WePrayPrayTypeItem> getWePrayPrayTypeItem() {
        return wePrayPrayTypeItem;
    }

    public static ArrayList<String> getWePrayPrayTypeImg() {
        return wePrayPrayTypeImg;
    }

    public static ArrayList<String> getWePrayPrayTypeImgPress() {
        return wePrayPrayTypeImgPress;
    }

    public static void setPrayBanner(WePrayPrayTypeItem item) {
        prayBanner = item;
    }

    /**
     * Never null; an empty url means no banner.
     */
    public static WePrayPrayTypeItem getPrayBanner() {
        return prayBanner;
    }

    public static void setiPrayTypeInit() {
        iPrayModel = 0;
        iPrayType = -1;
        iPrayTemple = null;
    }

    /**
     * Opens the pray page limited to this type.
     */
    public static void setiPrayOnlyType(int typeId) {
        iPrayModel = 3;
        iPrayType = typeId;
    }

    /**
     * Preselects the type and keeps the temple.
     */
    public static void setiPrayTypeAndTemple(int typeId, WePrayTempleItem temple) {
        iPrayModel = 1;
        iPrayType = typeId;
        iPrayTemple = temple;
    }

    /**
     * Opens the pray page limited to the temple's categories.
     */
    public static void setiPrayOnlyTemple(WePrayTempleItem temple) {
        iPrayModel = 5;
        iPrayTemple = temple;
    }

    public static int getiPrayModel() {
        return iPrayModel;
    }

    public static int getiPrayType() {
        return iPrayType;
    }

    public static WePrayTempleItem getiPrayTemple() {
        return iPrayTemple;
    }

    /*
     * Page hand-over: set before switching page, read by the page when it is built
     */
    private static int templeAdType = -1;
    private static int templeAdContent = 0;
    private static String templeDetailId = "";

    /**
     * type 2001 opens a temple by id, 2010 a temple from the issue page.
     */
    public static void setTempleAd(int type, int content) {
        templeAdType = type;
        templeAdContent = content;
    }

    public static void setTempleAdInit() {
        templeAdType = -1;
        templeAdContent = 0;
    }

    public static int getTempleAdType() {
        return templeAdType;
    }

    public static int getTempleAdContent() {
        return templeAdContent;
    }

    public static void setTempleDetailId(String id) {
        templeDetailId = id;
    }

    public static String getTempleDetailId() {
        return templeDetailId;
    }

    private static int shopModel = 0;
    private static int shopId = 0;
    private static int shopBackPage = 0;

    /**
     * Opens this product directly; backPage 1 returns to MY, 2 to MONEY, other values to HOME.
     */
    public static void setShopId(int id, int backPage) {
        shopModel = 1;
        shopId = id;
        shopBackPage = backPage;
    }

    public static void setShopInit() {
        shopModel = 0;
        shopId = 0;
        shopBackPage = 0;
    }

    public static int getShopModel() {
        return shopModel;
    }

    public static int getShopId() {
        return shopId;
    }

    public static int getShopBackPage() {
        return shopBackPage;
    }

    /** -1 keeps the money index; 0..5 select a sub-page. */
    private static int moneyPage = -1;
    private static int moneyDetailId = 0;
    private static String moneyDetailList1 = "";
    private static String moneyDetailList2 = "";
    private static String moneyDetailUrl = "";

    public static void setMoneyPage(int page) {
        moneyPage = page;
    }

    public static void setMoneyPageInit() {
        moneyPage = -1;
    }

    public static int getMoneyPage() {
        return moneyPage;
    }

    public static void setMoneyDetailId(int id) {
        moneyDetailId = id;
    }

    public static int getMoneyDetailId() {
        return moneyDetailId;
    }

    public static void setMoneyDetailList(String maintab, String subtab) {
        moneyDetailList1 = maintab;
        moneyDetailList2 = subtab;
    }

    public static String getMoneyDetailList1() {
        return moneyDetailList1;
    }

    public static String getMoneyDetailList2() {
        return moneyDetailList2;
    }

    public static void setMoneyDetailUrl(String url) {
        moneyDetailUrl = url;
    }

    public static String getMoneyDetailUrl() {
        return moneyDetailUrl;
    }

    private static int wallLevel = 1;
    private static String wallModel = "";
    private static String wallOption = "";
    private static String wallUrl = "";
    private static String wallUrl2 = "";
    private static boolean bShowDetailWall = false;

    public static void setWallDetailForL2(String model, String url, String option) {
        wallLevel = 2;
        wallModel = model;
        wallUrl = url;
        wallOption = option;
        wallUrl2 = "";
    }

    /**
     * Keeps the level 2 model, title and url, which the page restores under level 3.
     */
    public static void setWallDetailForL3(String model, String url, String option) {
        wallLevel = 3;
        wallUrl2 = url;
    }

    /**
     * Back from level 3 to level 2.
     */
    public static void setWallDetailL2() {
        wallLevel = 2;
        wallUrl2 = "";
    }

    public static void setWallDetailinit() {
        wallLevel = 1;
        wallModel = "";
        wallOption = "";
        wallUrl = "";
        wallUrl2 = "";
    }

    public static int getWallLevel() {
        return wallLevel;
    }

    public static String getWallModel() {
        return wallModel;
    }

    public static String getWallOption() {
        return wallOption;
    }

    public static String getWallUrl() {
        return wallUrl;
    }

    public static String getWallUrl2() {
        return wallUrl2;
    }

    public static void setShowDetailWall(boolean b) {
        bShowDetailWall = b;
    }

    public static boolean getShowDetailWall() {
        return bShowDetailWall;
    }

    /** Sub-page the MY page opens: 0 none, 1..7 as set below. */
    private static int myFragmentChange = 0;
    private static String prayOrderId = "";

    /** 1: the pray order. */
    public static void setPrayOrderDetail(String orderId) {
        myFragmentChange = 1;
        prayOrderId = orderId;
    }

    /** 2: the shop orders. */
    public static void setShopOrderDetail(String orderId) {
        myFragmentChange = 2;
    }

    /** 3: the stored shop products. */
    public static void setShopStoreList() {
        myFragmentChange = 3;
    }

    /** 4: my shop orders. */
    public static void setShopOrderList() {
        myFragmentChange = 4;
    }

    /** 5: my info. */
    public static void setMyInfoList() {
        myFragmentChange = 5;
    }

    /** 6: the stored pray products. */
    public static void setMyPrayStore() {
        myFragmentChange = 6;
    }

    /** 7: editing the pray order. */
    public static void setPrayOrderEdit(String orderId) {
        myFragmentChange = 7;
        prayOrderId = orderId;
    }

    public static void setMyFragmentChangeInit() {
        myFragmentChange = 0;
    }

    public static int getMyFragmentChange() {
        return myFragmentChange;
    }

    /**
     * The query string appended to the order page, e.g. "?orderId=123".
     */
    public static String getPrayOrderPaySuccessUrl() {
        return "?orderId=" + prayOrderId;
    }

    private static boolean bNewPrayOrder = false;
    private static String newPrayOrder = "";

    public static void setNewPrayOrder(String blessOrderId) {
        bNewPrayOrder = true;
        newPrayOrder = blessOrderId;
    }

    public static void setNewPrayList() {
        bNewPrayOrder = false;
        newPrayOrder = "";
    }

    public static boolean isNewPrayOrder() {
        return bNewPrayOrder;
    }

    public static String getNewPrayOrder() {
        return newPrayOrder;
    }

    /** 0 fate cards, 1 and 2 chat, 3 my info. */
    private static int friendsPage = 0;

    public static void setFriendsPage(int page) {
        friendsPage = page;
    }

    public static void setFriendsPageInit() {
        friendsPage = 0;
    }

    public static int getFriendsPage() {
        return friendsPage;
    }

    private static WePrayItemPage loginAd = null;
    private static WePrayAdItem webAd = null;

    /**
     * The page to return to after login.
     */
    public static void setLoginAd(WePrayItemPage page) {
        loginAd = page;
    }

    public static WePrayItemPage getLoginAd() {
        return loginAd;
    }

    public static void setWebAd(WePrayAdItem item) {
        webAd = item;
    }

    public static WePrayAdItem getWebAd() {
        return webAd;
    }

    /*
     * Order handed to the pay activity
     */
    private static final long ORDER_LOCK_TIME = 3000;
    private static OrderPayItem orderPay = null;
    private static long orderLockTime = 0;

    /**
     * Also locks for ORDER_LOCK_TIME ms, so that a reply with several items opens the pay screen
     * once; the pay activity unlocks when it opens. The time limit keeps the pay activity's own
     * later calls from blocking every later payment.
     */
    public static void setOrderPay(OrderPayItem item) {
        orderPay = item;
        orderLockTime = System.currentTimeMillis();
    }

    public static OrderPayItem getOrderPay() {
        return orderPay;
    }

    public static boolean getOrderLock() {
        return orderLockTime != 0 && System.currentTimeMillis() - orderLockTime < ORDER_LOCK_TIME;
    }

    public static void setOrderUnlock() {
        orderLockTime = 0;
    }

    /*
     * Location, presence, device
     */
    private static double dLongitude = 0;
    private static double dLatitude = 0;
    private static boolean bGetGps = false;
    private static HashMap<String, String> addressCache = new HashMap<>();
    private static int versionCode = 0;
    private static String versionName = "";

    public static boolean getGPSEnable() {
        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Longitude first. Stores the fix and sends it to the server.
     */
    public static void setGPSUpdate(double longitude, double latitude) {
        dLongitude = longitude;
        dLatitude = latitude;
        bGetGps = true;
        final RequestQueue queue = getRequestQueue();
        SetGPSInfoRequest request = new SetGPSInfoRequest(longitude, latitude, Request.Method.POST, WePrayUrl.SET_GPS_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        sendRequestQueue(queue, request);
    }

    public static boolean isbGetGps() {
        return bGetGps;
    }

    public static double getdLongitude() {
        return dLongitude;
    }

    public static double getdLatitude() {
        return dLatitude;
    }

    /**
     * Latitude first. A short place name (city, else region) for the position, "" when unknown.
     * Results are cached, as list rows ask again on every bind.
     */
    public static String getAddress(double lat, double lon) {
        String key = lat + "," + lon;
        String address = addressCache.get(key);
        if (address == null) {
            address = "";
            try {
                List<Address> list = new Geocoder(appContext).getFromLocation(lat, lon, 1);
                if (list != null && !list.isEmpty()) {
                    Address item = list.get(0);
                    if (item.getLocality() != null) {
                        address = item.getLocality();
                    } else if (item.getSubAdminArea() != null) {
                        address = item.getSubAdminArea();
                    } else if (item.getAdminArea() != null) {
                        address = item.getAdminArea();
                    }
                }
                addressCache.put(key, address);
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * Tells the server whether the current user is online (1) or away (0).
     */
    public static void onlineOffline(boolean online) {
        if (getMyId() == 0) {
            return;
        }
        final RequestQueue queue = getRequestQueue();
        OnlineOfflineRequest request = new OnlineOfflineRequest(online ? 1 : 0, Request.Method.POST, WePrayUrl.ONLINE_OFFLINE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        sendRequestQueue(queue, request);
    }

    public static void setVibratorDuration(int ms) {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(ms);
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * Digits and dots only, e.g. "1.0".
     */
    public static String getVersionName() {
        return versionName;
    }

    public static void intentGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
     * Utilities
     */
    /** Downloaded profile images. */
    public static String imagePath;
    /** Editable copies of the profile images. */
    public static String imageTempPath;
    private static Random random = new Random();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * PNG as base64; "" for no bitmap.
     */
    public static String BitMapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Same as BitMapToString.
     */
    public static String getStringImage(Bitmap bitmap) {
        return BitMapToString(bitmap);
    }

    /**
     * null for an empty or broken string.
     */
    public static Bitmap StringToBitMap(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Creates the folder if it is missing.
     */
    public static void isExist(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void deleteCache(Context c) {
        deleteDir(c.getCacheDir());
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        return dir != null && dir.delete();
    }

    public static void closeKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * For a web page container: the focused field is inside its web view, so focus is dropped too.
     */
    public static void closeKeyBoardForWeb(View view) {
        closeKeyBoard(view);
        view.clearFocus();
    }

    /**
     * n random letters.
     */
    public static String randomString(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    /**
     * n random digits.
     */
    public static String randomNumString(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
