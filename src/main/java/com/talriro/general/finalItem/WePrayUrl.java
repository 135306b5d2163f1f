package com.talriro.general.finalItem;

public class WePrayUrl {
	/**
	 * Read once from the wepray.router property during class initialization. It is public and not
	 * final, but base copies its value at that moment, so assigning router later changes neither
	 * base nor any constant built from it.
	 */
	public static String router = System.getProperty("wepray.router", "w04a.app-host.example/w07a");

	/** WeChat's API and pay API (scheme and host); the property wepray.wechat points both at one other host. */
	public static final String WECHAT_API = System.getProperty("wepray.wechat", "https://api.weixin.qq.com");
	public static final String WECHAT_PAY_API = System.getProperty("wepray.wechat", "https://api.mch.weixin.qq.com");

	private static String base = "https://" + router + "/";
	private static String api = "wepray/";

	/*
	 * app url
	 */
	public static final String PRAY_PAY_URL = base + api + "app_function_general/payNotifyPray";
	public static final String FRIENDS_PAY_URL = base + api + "app_function_general/payNotifyFriends";
	public static final String SHOP_PAY_URL = base + api + "app_function_general/payNotifyShop";
	public static final String MONEY_PAY_URL = base + api + "app_function_general/payNotifyMoney";

	/**
	 * Alipay notify endpoints, one for each of the same four order kinds (pray, friends, shop,
	 * money) as the notify URLs above.
	 */
	public static final String PRAY_ANTPAY_URL = base + api + "app_function_general/alipay_notify_app_pray";
	public static final String FRIENDS_ANTPAY_URL = base + api + "app_function_general/alipay_notify_app_friends";
	public static final String SHOP_ANTPAY_URL = base + api + "app_function_general/alipay_notify_app_shop";
	public static final String MONEY_ANTPAY_URL = base + api + "app_function_general/alipay_notify_app_money";

	/**
	 * Pay-status checks exist for pray, shop and money orders only, each under its own module
	 * folder rather than app_function_general.
	 */
	public static final String PRAY_ORDER_PAYCHECK_URL = base + api + "app_function_pray/chk_order_is_pay";
	public static final String SHOP_ORDER_PAYCHECK_URL = base + api + "app_function_shop/chk_order_is_pay";
	public static final String MONEY_ORDER_PAYCHECK_URL = base + api + "app_function_money/chk_order_is_pay";
	public static final String PRAY_CLASS_UPDATE_CPC = base + api + "app_function_pray/classCpc";

	public static final String CHANGE_PRAY_ORDER_URL = base + api + "app_function_general/changePrayOrderId";
	public static final String CHANGE_SHOP_ORDER_URL = base + api + "app_function_general/changeShopOrderId";
	public static final String CHANGE_MONEY_ORDER_URL = base + api + "app_function_general/changeMoneyOrderId";

	public static final String NOTIFY_ALERT_CLICK = base + api + "app_function_general/updateNotifyCP";
	// money
	public static final String GET_MONEY_RESULT = base + api + "app_function_money/getPlayResult";
	public static final String SET_MONEY_COUNT = base + api + "app_function_money/updatePlayCount";
	public static final String SET_MONEY_RESULT = base + api + "app_function_money/setPlayResultFinish";
	public static final String LEAVE_MONEY = base + api + "app_function_money/updateLeaveDate";
	public static final String SHARE_MONEY_COUNT = base + api + "app_function_money/updateShareCount";

	// register/bind
	public static final String CALL_PHONE = base + api + "app_function_register/callPhone";
	public static final String CALL_PHONE_BIND = base + api + "app_function_register/callPhoneBind";
	public static final String REGISTER_OPENID = base + api + "app_function_register/registerByOpenId";
	public static final String BIND_PHONE_TO_WECHAT = base + api + "app_function_register/bindPhoneToWeChat";
	// real
	public static final String ADDREAL = base + api + "app_function_register/addReal";

	public static final String GET_PRAY_LIKE = base + api + "app_function_general/getPrayLike";
	public static final String UPDDATE_AD = base + api + "app_function_general/updateAdCP";

	public static final String GET_COUPON = base + api + "app_function_general/getMyCoupon";
	public static final String GET_COUPON_ALL_USED = base + api + "app_function_general/getMyCouponAllUsed";
	public static final String GET_COUPON_ALL_NOTUSED = base + api + "app_function_general/getMyCouponAllNotUsed";
	public static final String ONLINE_OFFLINE = base + api + "app_function_general/onlineOrOffline";
	public static final String GET_NEW_VERSION = base + api + "app_function_general/getAndroidAppNewVersion";
	public static final String ADD_WEPRAY_FRIENDS = base + api + "app_function_general/addWeprayFriends";
	public static final String GET_ACCOUNT = base + api + "app_function_general/getMyInfo";
	public static final String SET_GPS_INFO = base + api + "app_function_general/GPSInfoUpdate";

	// pray/shop
	public static final String GET_MAINPAGE_VIEWPAGER_AD = base + api + "app_function_general/getMainViewPagerAd";
	public static final String GET_MAINPAGE_HEADTITLE_AD = base + api + "app_function_general/getMainHeadTitleAd";
	public static final String GET_MAINPAGE_HEADTITLE_AD_WITHIMG = base + api + "app_function_general/getMainHeadTitleAd_Image";

	/**
	 * Same concatenation as its neighbours, only wrapped across two lines.
	 */
	public static final String GET_MAINPAGE_VIEWPAGER_AD_CUS = base + api
			+ "app_function_general/getMainViewPagerAdForCustom";

	public static final String GET_NEW_PRAY = base + api + "app_function_general/getNewPray";

	public static final String GET_NEW_PRAY_LIST = base + api + "app_function_general/getNewPrayList";
	public static final String GET_PRAYTYPE_ITEM = base + api + "app_function_general/getPrayClass";
	public static final String GET_PRAYTYPE_BANNER_ITEM = base + api + "app_function_general/getPrayClassBanner";
	public static final String GET_HOT_TEMPLE = base + api + "app_function_general/getHotTemple";

	public static final String GET_YOUR_LIKE = base + api + "app_function_general/getYourLike";
	public static final String GET_PRAY_FRIENDS = base + api + "app_function_general/getWePrayFriendsList";
	public static final String GET_NOTIFY_HOUR = base + api + "app_function_general/getNotifyHour";
	public static final String SET_QUESTION = base + api + "app_function_general/addQuestion";
	public static final String GET_QUESTION = base + api + "app_function_general/getQuestion";

	public static final String GET_TEMPLE_INFO = base + api + "app_function_general/getTempleInfo";
	public static final String GET_ISSUE_TEMPLE = base + api + "app_function_general/getIssueTemple";
	public static final String GET_MY_NOTIFICATION = base + api + "app_function_general/getOnceNotifiction";
	public static final String DELETE_WEPRAY_FRIENDS = base + api + "app_function_general/deleteWePrayFriends";
	public static final String CRASH_URL = base + api + "app_function_general/setCrashLog";
	public static final String REAL_NAME_PASSED = base + api + "app_function_general/getRealNameNotPassed";

	public static final String GET_WALL_NOT_READ = base + api + "app_function_wall/getWallNotRead";

	public static final String GET_MY_PRAY_ORDER_DETAIL = base + api + "app_function_pray/getOncePrayOrderDetail";
	public static final String ADD_PRAY_ORDER = base + api + "app_function_pray/addPrayOrder";
	public static final String GET_GREETING = base + api + "app_function_pray/greeting";

	// fate
	public static final String REGISTER_FATE = base + api + "app_function_fate/registerFate";
	public static final String UPLOAD_URL = base + api + "app_function_fate/testUploadFile";
	public static final String GET_CHATLIST = base + api + "app_function_fate/getChatList";
	public static final String SET_CHATTYPE = base + api + "app_function_fate/setFateListType";

	public static final String SET_FATE_ACCOUNT_BASIC_INFO = base + api + "app_function_fate/basicFateInfoUpdate";
	public static final String SET_FATE_ACCOUNT_ADVANCED_INFO = base + api + "app_function_fate/advancedFateInfoUpdate";
	public static final String SET_FATE_ACCOUNT_PERSONILITY_INFO = base + api
			+ "app_function_fate/personilityFateInfoUpdate";
	public static final String SET_FATE_ACCOUNT_INTEREST_INFO = base + api + "app_function_fate/interestFateInfoUpdate";
	public static final String SET_FATE_ACCOUNT_LANGUAGE_INFO = base + api + "app_function_fate/languageFateInfoUpdate";
	public static final String SET_FATE_ACCOUNT_ABOUT_INFO = base + api + "app_function_fate/aboutFateInfoUpdate";
	public static final String SET_FATE_ACCOUNT_NICKANDMOOD_INFO = base + api
			+ "app_function_fate/nickAndMoodFateInfoUpdate";

	public static final String GET_OLD_CHAT = base + api + "app_function_fate/getOldChatMessage";
	public static final String GET_NEW_CHAT = base + api + "app_function_fate/getNewChatMessage";
	public static final String ADD_CHAT_MSG = base + api + "app_function_fate/sendChatMsg";
	public static final String SET_CHAT_MSG_READ = base + api + "app_function_fate/setChatBeRead";
	public static final String CHECK_CHAT_MSG_READ = base + api + "app_function_fate/checkChatBeRead";
	public static final String SET_CHAT_MSG_BEGET = base + api + "app_function_fate/setChatBeGet";

	public static final String GET_FATE = base + api + "app_function_fate/getFate";
	public static final String SET_FATE = base + api + "app_function_fate/setFate";
	public static final String GET_MONEY = base + api + "app_function_fate/getFateMoney";
	public static final String GET_MONEY_ORDER = base + api + "app_function_fate/getFateMoneyOrder";
	public static final String GET_FREE_LIKE = base + api + "app_function_fate/getFreeLike";

	public static final String FATE_NEW_IMAGE_UPLOAD = base + api + "app_function_fate/setFateNewImageUploadFinish";

	/*
	 * app path
	 */
	// app_need
	private static final String APP_NEED = "app_need/";
	// user_info
	private static final String USER_INFO = "user_info/";
	// temple
	private static final String TEMPLE = "temple/userfiles/";
	/**
	 * Carries its own leading and trailing slash because getPrayPathImage appends it straight
	 * after family_id, giving ".../temple/userfiles/<family_id>/PrayProductUserImag/<image>".
	 */
	private static final String PRAY_USER_URL = "/PrayProductUserImag/";
	/**
	 * Same segment as TEMPLE under a second name.
	 */
	private static final String PRAY_TEMPLE = TEMPLE;
	// product
	private static final String PRODUCT = "ShopProductImg/";
	// ad
	private static final String AD = "advertising_web/";
	// user image
	private static final String USER_IMAGE = "wepray_img/";
	private static final String GENERAL_WEB = "wepray_web/";

	/*
	 * app web path
	 */
	public static final String WEB_SHOP = "shop/";
	/**
	 * These fit getWebUrl's type and name arguments. For example, getWebUrl(WEB_SHOP, WEB_INDEX)
	 * yields base + "wepray_web/shop/index.html".
	 */
	public static final String WEB_MONEY = "money/";
	public static final String WEB_PRAY = "pray/";
	public static final String WEB_TEMPLE = "temple/";
	public static final String WEB_APP = "app/";
	public static final String WEB_WALL = "wall/";
	public static final String WEB_QA = "QA/";
	public static final String WEB_MY = "my/";

	public static final String WEB_INDEX = "index.html";
	/**
	 * Starts with "?", so it is placed after a page name as a query string. WEB_WALL_MY ends in
	 * "=", so a user id is appended directly.
	 */
	public static final String WEB_WALL_FRIENDS = "?from=friends";
	public static final String WEB_WALL_MY = "wall_person.html?userId=";
	public static final String WEB_TERMS = "terms/";
	public static final String WEB_QA_SERVICE = "service.php";
	
		// for wxshare
	public static final String SHARE_WALL ="http://www.app-host.example/wx/redirect/share_wall.php?wallId=";
	/**
	 * Share links end in "=", so the id or code is concatenated without escaping. SHARE_PRAY and
	 * SHARE_MONEY hold the identical string.
	 */
	public static final String SHARE_PRAY ="http://www.app-host.example/wx/redirect/item_pray_wall.php?shareCode=";
	public static final String SHARE_MONEY ="http://www.app-host.example/wx/redirect/item_pray_wall.php?shareCode=";
	public static final String SHARE_FRIENDS ="http://www.app-host.example/wx/redirect/add_friends.php?code=";
	/**
	 * Starts with "&", so it opens a second query parameter placed after the code in a
	 * SHARE_FRIENDS link.
	 */
	public static final String SHARE_FRIENDS_URL ="&url=";
	/*
	 * size 1 ＝small 小图（用于小icon或小图） 2=中图（主要用于头像） 3=大图（主要用于大icon）
	 */
	public static final int SMALL = 1;
	public static final int MIDDLE = 2;
	public static final int LARGE = 3;
	/**
	 * NORMALBIG matches none of the size branches in the image methods, so the name passes through
	 * unchanged. The same holds for any other unlisted value.
	 */
	public static final int NORMALBIG = 4;
	/**
	 * Public and not final, unlike the base-derived constants, so it can be reassigned at runtime.
	 */
	public static String OFFICIAL = "http://www.app-host.example/";

	/**
	 * Replaces every "img" in the name, not just the first. For example, SMALL with "img_3.jpg"
	 * becomes "img_s_3.jpg", and user 42 gets base +
	 * "wepray_img/user_info/42/img_s_3.jpg?<millis>". A null image throws NullPointerException for
	 * sizes 1 to 3 and appears as "null" otherwise.
	 */
	public static String getFatePathImage(int user_id, String image, int size) {
		if (size == SMALL) {
			image = image.replace("img", "img_s");
		} else if (size == MIDDLE) {
			image = image.replace("img", "img_m");
		} else if (size == LARGE) {
			image = image.replace("img", "img_l");
		}
		// The millisecond timestamp changes the URL on every call, so any cache keyed on the full
		// URL fetches again instead of reusing an earlier copy.
		return base + USER_IMAGE + USER_INFO + user_id + "/" + image + "?" + System.currentTimeMillis();
	}

	/**
	 * Uses the same size rewrite as the fate images, but the path runs through the temple folder.
	 * For example, family "7" and "img.png" at MIDDLE give base +
	 * "wepray_img/temple/userfiles/7/PrayProductUserImag/img_m.png?<millis>".
	 */
	public static String getPrayPathImage(String family_id, String image, int size) {
		if (size == SMALL) {
			image = image.replace("img", "img_s");
		} else if (size == MIDDLE) {
			image = image.replace("img", "img_m");
		} else if (size == LARGE) {
			image = image.replace("img", "img_l");
		}
		return base + USER_IMAGE + PRAY_TEMPLE + family_id + PRAY_USER_URL + image + "?"
				+ System.currentTimeMillis();
	}

	/**
	 * Same steps as the int overload, but keyed by an account string. Both overloads land in the
	 * same user_info folder, so account "42" and id 42 give the same path.
	 */
	public static String getFatePathImage(String account, String image, int size) {
		if (size == SMALL) {
			image = image.replace("img", "img_s");
		} else if (size == MIDDLE) {
			image = image.replace("img", "img_m");
		} else if (size == LARGE) {
			image = image.replace("img", "img_l");
		}
		return base + USER_IMAGE + USER_INFO + account + "/" + image + "?" + System.currentTimeMillis();
	}

	/**
	 * base/wepray_img/app_need/name
	 */
	public static String getAppImage(String name) {
		// No size rewrite here, so the name is used as given, followed by the timestamp query.
		return base + USER_IMAGE + APP_NEED + name + "?" + System.currentTimeMillis();
	}

	/*
	 * /wepray_img/temple/userfiles/family_id/name
	 */
	public static String getTempleImage(String family_id, String name) {
		// The file sits directly in the family folder, unlike getPrayPathImage which adds the
		// PrayProductUserImag segment. The timestamp is appended the same way.
		return base + USER_IMAGE + TEMPLE + family_id + "/" + name + "?" + System.currentTimeMillis();
	}

	/*
	 * Web 廣告 ／wepray_img/advertising_web/name
	 */
	public static String getWebAdPathImageWithoutTime(String name) {
		// No timestamp is added, so the same name always yields the same URL.
		return base + USER_IMAGE + AD + name;
	}

	/*
	 * ／wepray_img/temple/userfiles/family_id/ShopProductImg/name
	 */
	public static String getYourLikePathImageWithoutTime(String family_id, String name) {
		// No timestamp, matching the web-ad variant. Product images live under the family folder,
		// in ShopProductImg.
		return base + USER_IMAGE + TEMPLE + family_id + "/" + PRODUCT + name;
	}

	/*
	 * GENERAL_WEB /base/wepray_web/type + name
	 */
	public static String getWebUrl(String type, String name) {
		// Nothing is inserted between type and name, so type must end with "/" as the WEB_* folder
		// constants do. The web root is "wepray_web/" under base, with no "wepray_img/" segment.
		return base + GENERAL_WEB + type + name;
	}

	public static String getAPKFile() {
		// Returns only a prefix ending in "app-release_". The caller appends the rest of the APK
		// file name.
		return base + USER_IMAGE + "apk/app-release_";
	}
}
