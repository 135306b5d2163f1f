/*
 * Keeps the app's background work alive as a long-running service. Two Handler loops on the main
 * thread drive it: one checks connectivity and the hour every second, and one fetches chat
 * messages and server notifications at a pace set by whether an activity is showing and whether a
 * network is up. State is shared through WePraySystem, which this service both reads and writes:
 * connection status, current activity, user id, request queue and local broadcast manager. In-app
 * broadcasts trigger a one-shot location fix, hourly notify items and the chat-message
 * notification. Foreground state is gained directly or through a short-lived bound helper service.
 */
package com.talriro.wepray.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayNotifyItem;
import com.talriro.general.item.WePrayUserNotificationItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeprayStringRequest so it can build the server requests used by getNotifyAction.
 */
public class WePrayForegroundService extends Service implements WeprayStringRequest {

    /**
     * Counts connectivity ticks, one per second while the WiFi loop runs.
     */
    public int counter = 0;

    private Context context;
    private ConnectivityManager connectivityManager;
    private LocationManager locationManager;
    private GPSListener gpsListener;
    private NotificationManager mNotificationManager;
    private AssistServiceConnection mConnection;

    private AlarmManager alarmManager;
    private NotifyAlertBroadcastReceiver receiver;

    /**
     * Holds the notification most recently built by getChatMsg or either setNotifyAlert method;
     * each call overwrites it before posting.
     */
    Notification mBuilder;

    /**
     * Both handlers are created with the no-argument constructor while the service is built, so
     * they post to the main thread's looper. The receiver and the location callbacks also run
     * there.
     */
    private Handler getWiFi = new Handler();
    private Handler getMsg = new Handler();
    /**
     * Last hour of day seen by checkForConnectStatus. Starting at 0 means the first tick at any
     * hour other than midnight counts as an hour change.
     */
    private int iHour = 0;

    /**
     * Reposts itself every 1000 ms until onDestroy removes it, so connectivity and the hour are
     * rechecked once a second.
     */
    Runnable WiFi = new Runnable() {
        @Override
        public void run() {
            checkForConnectStatus();
            counter++;
            getWiFi.postDelayed(WiFi, 1000);
        }
    };

    /**
     * Chooses one of three cadences each run. With a network and a visible activity it polls every
     * 1350 ms; with a network and no activity it polls every 60 s; offline it only sets bBgWait
     * and waits 300 s. Example: offline at t=0 schedules the next run at 300 s, but if the network
     * returns at 10 s the next WiFi tick sees bBgWait and pulls the run in to about 10.1 s. The
     * repost is queued before the fetch calls.
     */
    Runnable Msg = new Runnable() {
        @Override
        public void run() {
            if(WePraySystem.getConnectStatus()){
                bBgWait = false;
                if(WePraySystem.getNowActivity() != null){
                    getMsg.postDelayed(Msg, 1350);
                    WePraySystem.getNewChatMsg();
                    getNotifyAction();
                }else{
                    // Asks for a garbage collection only on the slower background and offline
                    // paths.
                    Runtime.getRuntime().gc();
                    getMsg.postDelayed(Msg, 60000);
                    WePraySystem.getNewChatMsg();
                    getNotifyAction();
                }
            }else{
                bBgWait = true;
                Runtime.getRuntime().gc();
                getMsg.postDelayed(Msg, 300000);
            }
        }
    };

    /**
     * True only while the Msg loop is in its offline five-minute wait; checkForConnectStatus reads
     * it to cut that wait short.
     */
    boolean bBgWait = false;
    /**
     * Latest fix delivered to GPSListener; null after the provider is disabled, which makes
     * getLocation do nothing.
     */
    private Location gpsLocation = null;
    int temp2 = 0;

    /**
     * The process id doubles as the foreground notification id, so this service and the helper
     * service post under the same id.
     */
    private final int PID = android.os.Process.myPid();

    /**
     * Order matters: managers must exist before the first connectivity check, and that check runs
     * synchronously so the connect status and iHour are set before the WiFi loop (1 s) and the Msg
     * loop (2 s) first fire.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The system may restart this service in a process where no activity ran.
        WePraySystem.setContext(context);

        connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // GPS 初始設定
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsListener = new GPSListener();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification the app left behind before new ones are posted.
        mNotificationManager.cancelAll();

        checkForConnectStatus();
        getWiFi.postDelayed(WiFi, 1000);
        getMsg.postDelayed(Msg, 2000);

        setForeground();

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        receiver = new NotifyAlertBroadcastReceiver();
        // Four actions are registered, but onReceive only has branches for GET_GPS,
        // NOTIFY_HOUR_CHANGE and NOTIFY_CHAT_MSG_GET.
        IntentFilter ifilter = new IntentFilter();

        //加入需要進行廣播的動作

        ifilter.addAction("GET_GPS");
        // 設定鬧鐘時間
        ifilter.addAction("SET_HOUR_ALERT");
        // 每小時更新廣播
        ifilter.addAction("NOTIFY_HOUR_CHANGE");
        ifilter.addAction("NOTIFY_CHAT_MSG_GET");
        //最後註冊此廣播接收器

        WePraySystem.getMyLocalBroadcastManager().registerReceiver(receiver, ifilter);
    }



    /**
     * Reports whether the GPS provider is switched on; startGetGPS uses it as its gate.
     */
    public boolean getGPSEnable(){
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Returns the LocationManager itself, not a Location; callers request fixes through it.
     */
    public LocationManager getGPSLocation(){
        return locationManager;
    }

    /**
     * Status is reset to false first, so no active network, or one that is neither Wi-Fi nor
     * mobile, leaves it false for this tick. When the network is back while Msg sits in its
     * offline wait, the pending run is replaced by one 100 ms away.
     */
    private void checkForConnectStatus() {
        WePraySystem.setConnectStatus(false);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                WePraySystem.setConnectStatus(true);
            }else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                WePraySystem.setConnectStatus(true);
            }
            if(WePraySystem.getConnectStatus()){
                if(bBgWait){
                    getMsg.removeCallbacks(Msg);
                    getMsg.postDelayed(Msg, 100);
                }
            }
        }

        // Runs every tick whether or not a network is up. Example: iHour is 14 and the clock reads
        // 15:00:01, so getAllNotify runs once and iHour becomes 15; later ticks that hour do
        // nothing.
        Calendar cal = Calendar.getInstance();
        int temp = cal.get(Calendar.HOUR_OF_DAY);
        if(temp != iHour)
        {
            iHour = temp;
            WePraySystem.getAllNotify();
        }
    }


    /**
     * Every start request, including repeated ones, pulls the next message poll in to 100 ms. The
     * removeCallbacks call keeps the loop to a single pending chain instead of starting a second
     * one.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        getMsg.removeCallbacks(Msg);
        getMsg.postDelayed(Msg, 100);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Stops both polling loops and unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getWiFi.removeCallbacks(WiFi);
        getWiFi = null;
        getMsg.removeCallbacks(Msg);
        getMsg = null;
        WePraySystem.getMyLocalBroadcastManager().unregisterReceiver(receiver);
    }

    /**
     * Returning null means clients can start this service but cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Needs the GPS provider enabled and at least one location permission; otherwise nothing
     * happens. The single fix is requested from the network provider. With a null looper the
     * callback arrives on the calling thread, here the main thread.
     */
    private void startGetGPS(){
        // 如果GPS打開則開始更新位置
        if(getGPSEnable()){
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getGPSLocation().requestSingleUpdate(LocationManager.NETWORK_PROVIDER, gpsListener, null);
            }
        }
    }

    /**
     * Pushes a position only when there is a fix and a logged-in user (id not 0). Longitude is
     * passed before latitude, matching setGPSUpdate's parameter order.
     */
    private void getLocation() {
        if(gpsLocation != null && WePraySystem.getMyId()!=0){
            double lat = gpsLocation.getLatitude();
            double lon = gpsLocation.getLongitude();
            float acc = gpsLocation.getAccuracy();
            double alt = gpsLocation.getAltitude();
            float bear = gpsLocation.getBearing();
            String string = "纬度:" + lat +",经度:" + lon + "\n海拔:" + alt +",方向:"+ bear+ ",精准度:" + acc;
            WePraySystem.setGPSUpdate(lon, lat);
        }
    }


    /**
     * Walks WePraySystem's notify items and posts each one that checkNotify does not reject. Each
     * item gets its own notification, with icon and target page chosen by type. A type outside the
     * listed ones is still posted, with no large icon and no BroadcastPage extra.
     */
    private void showHourNotify(){
        ArrayList<WePrayNotifyItem> array = WePraySystem.getWePrayNotify();
        String nama = "what_another_message";
        int res_sound_id = context.getResources().getIdentifier(nama, "raw", context.getPackageName());
        Uri u = Uri.parse("android.resource://" + context.getPackageName() + "/" + res_sound_id);
        for(int i=0;i<array.size();i++){
            if(!WePraySystem.checkNotify(array.get(i))){
                Bitmap albumArtBitmap = null;
                Intent myintent;
                myintent = new Intent(context, MainActivity.class);
                myintent.putExtra("nId", array.get(i).getNotifyId());
                if(array.get(i).getNotifyType() == 1000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_pray);
                    myintent.putExtra("BroadcastPage", WePrayItemPage.PRAYLOADING.getValue());
                }else if(array.get(i).getNotifyType() == 2000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_temple);
                    myintent.putExtra("BroadcastPage", WePrayItemPage.TEMPLELOADING.getValue());
                }else if(array.get(i).getNotifyType() == 3000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_money);
                    // Money-page state is reset when the notification is posted, not when it is
                    // tapped.
                    WePraySystem.setMoneyPageInit();
                    myintent.putExtra("BroadcastPage", WePrayItemPage.MONEYLOADING.getValue());
                }else if(array.get(i).getNotifyType() == 4000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_shop);
                    myintent.putExtra("BroadcastPage", WePrayItemPage.SHOPLOADING.getValue());
                }else if(array.get(i).getNotifyType() == 5000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_friends);
                    myintent.putExtra("BroadcastPage", WePrayItemPage.FATELOADING.getValue());
                    myintent.putExtra("FriendsPage", 0);
                }else if(array.get(i).getNotifyType() == 6000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_wall);
                    myintent.putExtra("BroadcastPage", WePrayItemPage.WALLLOADING.getValue());
                }else if(array.get(i).getNotifyType() == 7000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_app2);
                    myintent.putExtra("BroadcastPage", WePrayItemPage.MY.getValue());
                }else if(array.get(i).getNotifyType() == 8000){
                    albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_app2);
                    myintent.putExtra("BroadcastPage", WePrayItemPage.HOME.getValue());
                }
                // The request code is the item's notification id, so each shown item keeps its
                // own PendingIntent and FLAG_UPDATE_CURRENT only refreshes that item's extras.
                setNotifyAlertUpdate(array.get(i).getNotifyId(), array.get(i).getNotifyId(), myintent, albumArtBitmap, array.get(i).getNotifyTitle(), array.get(i).getNotifySubTitle());
                // Recorded in WePraySystem after posting; checkNotify on later passes decides
                // whether it is shown again.
                WePraySystem.insertNotify(array.get(i));
            }
        }
    }

    /**
     * Does nothing when the unread count is 0. Request code and notification id are both fixed at
     * 10000, so each new count replaces the previous chat notification and FLAG_UPDATE_CURRENT
     * refreshes its extras. Example: 3 unread messages gives content text plus "3" plus the
     * message suffix string.
     */
    private void getChatMsg(){
        if(WePraySystem.getChatMesgNum() != 0){
            //準備狀態列的通知訊息
            //設置自定義的鈴聲
            String nama = "what_another_message";
            int res_sound_id = context.getResources().getIdentifier(nama, "raw", context.getPackageName());
            Uri u = Uri.parse("android.resource://" + context.getPackageName() + "/" + res_sound_id);

            Bitmap albumArtBitmap;
            Intent myintent;

            myintent = new Intent(context, MainActivity.class);
            albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_friends);
            myintent.putExtra("BroadcastPage", WePrayItemPage.FATELOADING.getValue());
            // FriendsPage 2 sends the tap to a different friends tab than the value 0 used for
            // type 5000 items.
            myintent.putExtra("FriendsPage", 2);
            temp2 = (int) (Math.random() * 1000);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 10000, myintent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.app_nav_icon)
                    .setLargeIcon(albumArtBitmap)
                    .setContentTitle(ViewCreateHelper.getTextString(R.string.service_friends_title))
                    .setContentText(ViewCreateHelper.getTextString(R.string.service_friends_content)+WePraySystem.getChatMesgNum()+ViewCreateHelper.getTextString(R.string.service_friends_msg))
                    .setContentIntent(pendingIntent).setShowWhen(true).setSound(u)
                    .build();
            // Plain assignment, so any flags the builder set are replaced by auto-cancel alone.
            mBuilder.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(10000, mBuilder);
        }
    }

    /**
     * Below API 18 the service goes foreground directly. Otherwise it binds the helper service and
     * finishes in AssistServiceConnection. A connection object is created only when none is
     * pending.
     */
    public void setForeground() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(PID, getNotification());
        } else {
            if (mConnection == null) {
                mConnection = new AssistServiceConnection();
            }
            bindService(new Intent(this, WePrayNoneService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Builds the ongoing, maximum-priority notification shown while the service is in the
     * foreground.
     */
    private Notification getNotification(){
        NotificationCompat.Builder bBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_nav_icon)
                .setContentTitle(ViewCreateHelper.getTextString(R.string.service_timer_title))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentText(ViewCreateHelper.getTextString(R.string.service_timer_content))
                .setOngoing(true);

        Notification notification = bBuilder.build();

        return notification;
    }

    /**
     * Completes setForeground on API 18 and above.
     */
    private class AssistServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Assumes the helper's binder is a WePrayNoneService.LocalBinder; any other binder
            // type throws ClassCastException here.
            Service assistService = (((WePrayNoneService.LocalBinder) binder).getService());
            // This service goes foreground first, then the helper with the same id.
            // stopForeground(true) then takes the helper out of the foreground and removes its
            // notification, while this service stays in foreground state.
            startForeground(PID, getNotification());
            assistService.startForeground(PID, getNotification());
            assistService.stopForeground(true);

            // Unbinding and clearing mConnection lets a later setForeground call create a fresh
            // connection.
            unbindService(mConnection);
            mConnection = null;
        }
    }

    /**
     * Polls the server only for a logged-in user. The parsed status must be 200, and the data
     * object is read before that check, so a reply without data throws JSONException and is caught
     * below. The queue is stopped after a single response or error, and each poll fetches the
     * queue again from WePraySystem. Notification ids are type plus id: type 7001 with id 25 gives
     * 7026.
     */
    private void getNotifyAction() {
        if(WePraySystem.getMyId() != 0){
            final RequestQueue queue = WePraySystem.getRequestQueue();
            //向伺服器請求資料
            final GetMyNotificationRequest request = new GetMyNotificationRequest(Request.Method.POST, WePrayUrl.GET_MY_NOTIFICATION,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body skips parsing but still reaches queue.stop().
                            if (!response.isEmpty() && (response.length() != 0)) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    int status = Integer.parseInt(obj.getString("status"));
                                    JSONObject dataObject = obj.getJSONObject("data");
                                    if (status == 200) {
                                        JSONArray arr = dataObject.getJSONArray("item");
                                        Bitmap albumArtBitmap;
                                        WePrayUserNotificationItem item2 = new WePrayUserNotificationItem();
                                        // Every array element is written into the same item
                                        // object, so the fields read below are whatever that
                                        // object holds after the last call.
                                        for (int i = 0; i < arr.length(); i++) {
                                            item2.setAllInfoToArray(arr.getJSONObject(i));
                                        }
                                        Intent myintent;
                                        // Type 7002 carries a JSON string in its subtype with the
                                        // order, sender and content fields read below.
                                        if(item2.getNotifyType() == 7002){
                                            JSONObject jsonObject = new JSONObject(item2.getNotifySubType());
                                            String orderId = jsonObject.get("blessOrderId").toString();
                                            String userInfoId = jsonObject.get("userInfoId").toString();
                                            String userHeadimgUrl = jsonObject.get("userHeadimgUrl").toString();
                                            String userNickname = jsonObject.get("userNickname").toString();
                                            String content = jsonObject.get("content").toString();
                                            // With no visible activity a system notification is
                                            // posted. Otherwise the same details go to the running
                                            // UI as a local broadcast and nothing is posted.
                                            if(WePraySystem.getNowActivity() == null){
                                                myintent = new Intent(context, MainActivity.class);
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_pray);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.MY.getValue());
                                                // The tap intent carries notifyType 7001 and the
                                                // order id from the subtype JSON, not the item's own
                                                // type.
                                                myintent.putExtra("notifyType", 7001);
                                                myintent.putExtra("orderId", orderId);
                                                setNotifyAlertNoUpdate(item2.getNotifyType() + item2.getNotifyId(), item2.getNotifyType() + item2.getNotifyId(), myintent, albumArtBitmap, item2.getNotifyRealTitle(), item2.getNotifyTitle());
                                            }else{
                                                Intent intent2 = new Intent("NOTIFY_PRAY_MSG_GET");
                                                intent2.putExtra("notifyType", item2.getNotifyType());
                                                intent2.putExtra("orderId", orderId);
                                                intent2.putExtra("userNickname", userNickname);
                                                intent2.putExtra("content", content);
                                                intent2.putExtra("userInfoId", userInfoId);
                                                intent2.putExtra("userHeadimgUrl", userHeadimgUrl);
                                                WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent2);
                                            }
                                        }else{
                                            /**
                                             * 1000：祈福 2000：廟口 3000：錢母 4000：商店 5000：緣分 6000：包房 7000:我的
                                             * 7001:祈福中 7002:已祈福 7003:已平安 7100:新交友
                                             */
                                            myintent = new Intent(context, MainActivity.class);
                                            // For 7001 and 7003 the subtype itself is the order id
                                            // string, unlike 7002's JSON.
                                            if(item2.getNotifyType() == 7001){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_pray);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.MY.getValue());
                                                myintent.putExtra("notifyType", item2.getNotifyType());
                                                myintent.putExtra("orderId", item2.getNotifySubType());
                                            }else if(item2.getNotifyType() == 7003){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_pray);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.MY.getValue());
                                                myintent.putExtra("notifyType", item2.getNotifyType());
                                                myintent.putExtra("orderId", item2.getNotifySubType());
                                            }else if(item2.getNotifyType() == 7100){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_app2);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.MY_FRIENDS.getValue());
                                                WePraySystem.setFriendsNotify(1);
                                                Intent intent1 = new Intent("NOTIFY_CHAT_FRIENDS_CHANGE");
                                                WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent1);
                                            }else if(item2.getNotifyType() == 5000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_friends);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.FATELOADING.getValue());
                                                myintent.putExtra("FriendsPage", 0);
                                            }else if(item2.getNotifyType() == 2000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_temple);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.TEMPLELOADING.getValue());
                                            }else if(item2.getNotifyType() == 4000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_shop);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.SHOPLOADING.getValue());
                                            }else if(item2.getNotifyType() == 3000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_money);
                                                WePraySystem.setMoneyPageInit();
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.MONEYLOADING.getValue());
                                            }else if(item2.getNotifyType() == 3001){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_money);
                                                WePraySystem.setMoneyPage(5);
                                                WePraySystem.setMoneyDetailId(Integer.parseInt(item2.getNotifySubType()));
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.MONEYLOADING.getValue());
                                            }else if(item2.getNotifyType() == 1000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_pray);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.PRAYLOADING.getValue());
                                            }else if(item2.getNotifyType() == 5000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_friends);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.FATELOADING.getValue());
                                                myintent.putExtra("FriendsPage", 0);
                                            }else if(item2.getNotifyType() == 6000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_wall);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.WALLLOADING.getValue());
                                            }else if(item2.getNotifyType() == 7000){
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_app2);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.MY.getValue());
                                            }else{
                                                albumArtBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_app2);
                                                myintent.putExtra("BroadcastPage", WePrayItemPage.HOME.getValue());
                                            }
                                            // Uses the one-shot variant, so the tap intent can be
                                            // sent only once.
                                            setNotifyAlertNoUpdate(item2.getNotifyType() + item2.getNotifyId(), item2.getNotifyType() + item2.getNotifyId(), myintent, albumArtBitmap, item2.getNotifyRealTitle(), item2.getNotifyTitle());
                                        }
                                    } else {
                                        String msg = dataObject.getString("msg");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            queue.stop();
                        }
                    },
                    //請求錯誤回傳
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                        }
                    });
            WePraySystem.sendRequestQueue(queue, request);
        }
    }

    /**
     * Uses id as the PendingIntent request code and notidyId as the notification id; every caller
     * passes the same value for both. Posting again with an id already showing replaces that
     * notification, and FLAG_UPDATE_CURRENT swaps the extras of the existing PendingIntent.
     */
    private void setNotifyAlertUpdate(int id, int notidyId, Intent openintent, Bitmap albumArtBitmap, String title, String content) {
        //準備狀態列的通知訊息
        //設置自定義的鈴聲
        String nama = "what_another_message";
        int res_sound_id = context.getResources().getIdentifier(nama, "raw", context.getPackageName());
        Uri u = Uri.parse("android.resource://" + context.getPackageName() + "/" + res_sound_id);

        temp2 = (int) (Math.random() * 1000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_nav_icon)
                .setLargeIcon(albumArtBitmap)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent).setShowWhen(true).setSound(u)
                .build();
        mBuilder.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(notidyId, mBuilder);
    }

    /**
     * Same as setNotifyAlertUpdate except for FLAG_ONE_SHOT: the PendingIntent can be sent only
     * once, so the tap opens MainActivity one time.
     */
    private void setNotifyAlertNoUpdate(int id, int notidyId, Intent openintent, Bitmap albumArtBitmap, String title, String content) {
        //準備狀態列的通知訊息
        //設置自定義的鈴聲
        String nama = "what_another_message";
        int res_sound_id = context.getResources().getIdentifier(nama, "raw", context.getPackageName());
        Uri u = Uri.parse("android.resource://" + context.getPackageName() + "/" + res_sound_id);

        temp2 = (int) (Math.random() * 1000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, openintent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_nav_icon)
                .setLargeIcon(albumArtBitmap)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent).setShowWhen(true).setSound(u)
                .build();
        mBuilder.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(notidyId, mBuilder);
    }

    /**
     * Logs each running process visible to this app. For every process less important than a
     * service, it calls restartPackage on each of that process's packages.
     */
    private void kill() {
        ActivityManager activityManger = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManger.getRunningAppProcesses();
        if (list != null) {
            for  (int  i  =  0  ; i  < list.size(); i++) {
                ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

                System.out.println("pid " + apinfo.pid);

                System.out.println("processName " + apinfo.processName);

                System.out.println("importance " + apinfo.importance);

                String[] pkgList = apinfo.pkgList;

                // Larger importance values mean less important, so this matches processes ranked
                // below IMPORTANCE_SERVICE.
                if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {

                    for  (int  j  =  0  ; j  < pkgList.length; j++) {
                        activityManger.restartPackage(pkgList[j]);
                    }
                }

            }
        }
    }

    /**
     * Every callback that changes gpsLocation then calls getLocation, which pushes the position to
     * WePraySystem or returns without doing anything.
     */
    private class GPSListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            gpsLocation = location; // 取得更新後的 Location
            getLocation(); // 取得經緯度和準確度等資訊並顯示
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes are received but take no action in any case.
            switch (status) {
                case LocationProvider.AVAILABLE:// 當地理位置資訊可用
                case LocationProvider.OUT_OF_SERVICE:// 當地理位置資訊不可用
                case LocationProvider.TEMPORARILY_UNAVAILABLE:// 地理位置資訊暫時不可用
                    break;
            }
        }

        /**
         * Uses the last known fix of the provider just enabled. That can be null, in which case
         * getLocation sends nothing.
         */
        @Override
        public void onProviderEnabled(String provider) {
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                gpsLocation = getGPSLocation().getLastKnownLocation(
                        provider);
                getLocation();
            }
        }

        /**
         * Clearing the fix makes getLocation return early, so WePraySystem keeps whatever position
         * it was last given.
         */
        @Override
        public void onProviderDisabled(String provider) {
            gpsLocation = null;
            getLocation();
        }
    }

    /**
     * Registered on the local broadcast manager, so it only receives broadcasts sent within this
     * app. It runs on the main thread like the Handler loops, so the fields they share are not
     * touched from two threads at once.
     */
    private class NotifyAlertBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "GET_GPS")) {
                startGetGPS();
            }else if (Objects.equals(intent.getAction(), "NOTIFY_HOUR_CHANGE")) {
                showHourNotify();
            }else if (Objects.equals(intent.getAction(), "NOTIFY_CHAT_MSG_GET")) {
                getChatMsg();
            }
        }
    }

}
