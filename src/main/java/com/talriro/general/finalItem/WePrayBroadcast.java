/*
 * Action strings for intents sent through the app's local broadcast manager. A receiver matches on
 * the exact string, so sender and receiver must use the same constant.
 */
package com.talriro.general.finalItem;

public class WePrayBroadcast {
    public static final String FINISH = "FINISH_APP";
    /**
     * Page-switch requests such as those from WePrayAdIntent use this action. They carry an int
     * "page" extra holding a WePrayItemPage value.
     */
    public static final String PAGE = "PAGE_CONTROL";
    public static final String SHARE = "SHARE";
    public static final String GET_GPS = "GET_GPS";
    public static final String OPEN_CAMERA = "OPEN_CAMERA";
    public static final String OPEN_DCIM = "OPEN_DCIM";
    public static final String QRCODE = "QRCODE";
    public static final String QRCODE_RESULT = "QRCODE_RESULT";
    public static final String SET_HOUR_ALERT = "SET_HOUR_ALERT";
    public static final String LOGIN = "LOGIN";
    public static final String PAY_MONEY = "PAY_MONEY";
    public static final String NOTIFY_HOUR_CHANGE = "NOTIFY_HOUR_CHANGE";
    public static final String NOTIFY_CHAT_FRIENDS_CHANGE = "NOTIFY_CHAT_FRIENDS_CHANGE";
    public static final String NOTIFY_CHAT_MSG_CHANGE = "NOTIFY_CHAT_MSG_CHANGE";
    public static final String NOTIFY_CHAT_MSG_GET = "NOTIFY_CHAT_MSG_GET";
    public static final String NOTIFY_PRAY_MSG_GET = "NOTIFY_PRAY_MSG_GET";
}
