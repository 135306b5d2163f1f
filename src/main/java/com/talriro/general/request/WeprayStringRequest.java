/*
 * Builds the form parameters for the app's other server calls as Volley StringRequest subclasses,
 * nested in this interface and so implicitly public and static. Each constructor passes method,
 * URL and listeners to StringRequest and keeps its own arguments as fields. getParams runs when
 * Volley builds the body and returns a new HashMap of string pairs. The user id reaches the map in
 * two ways: some classes take it as a constructor argument, others read it from WePraySystem at
 * that moment, and fateNewImageRequest also reads its file names from WePrayFateSystem then.
 * Values put without conversion must be non-null, since form encoding cannot carry a null.
 */
package com.talriro.general.request;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.WePraySystem;
import com.talriro.weprayfate.WePrayFateSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holder for the app's form-posting request types (FateStringRequest holds the fate ones).
 * Parameter scheme, shared by both interfaces: keys are camelCase and, where the app parses the same
 * value back from JSON, spelled like that JSON key (userInfoId, templeId, chatId, userInfoIdA/B,
 * distributionId, blessOrderId, fateHeadimgUrl, userLongitude...). The user's own id is always
 * "userInfoId"; classes marked "+own id" add it themselves from WePraySystem inside getParams(), never
 * in the constructor. Ints are sent as decimal text.
 */
public interface WeprayStringRequest {

    /** GET_ACCOUNT and REGISTER_FATE: userInfoId. */
    class GetAccountRequest extends StringRequest {
        /**
         * Supplied by the caller rather than read from WePraySystem, so this request can name any
         * account, not only the logged-in one.
         */
        int accountId;

        public GetAccountRequest(int accountId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.accountId = accountId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A single-entry map, e.g. accountId 42 gives userInfoId=42.
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", accountId + "");
            return params;
        }
    }

    /**
     * CALL_PHONE and CALL_PHONE_BIND: phoneCode, phone, +own id. Before the bind the user is not logged
     * in yet, so the id comes from the user item, not from getMyId().
     */
    class callPhoneRequest extends StringRequest {
        /**
         * Both strings go into the map unchanged, so each must be non-null when the body is built.
         */
        String phoneCode;
        String phone;

        public callPhoneRequest(String phoneCode, String phone, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.phoneCode = phoneCode;
            this.phone = phone;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Read when the body is built; if getMyWePrayUserItem returns null by then, this line
            // throws instead of sending.
            params.put("userInfoId", WePraySystem.getMyWePrayUserItem().getAccountId() + "");
            params.put("phoneCode", phoneCode);
            params.put("phone", phone);
            return params;
        }
    }

    /** BIND_PHONE_TO_WECHAT: phoneCode, phone, verificationCode (the SMS code), +own id from the user item. */
    class bindPhoneWeChatRequest extends StringRequest {
        String phoneCode;
        String phone;
        /**
         * Sent under the key verificationCode; phone holds the number itself.
         */
        String phoneNum;

        public bindPhoneWeChatRequest(String phoneCode, String phone, String phoneNum, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.phoneCode = phoneCode;
            this.phone = phone;
            this.phoneNum = phoneNum;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same id source as callPhoneRequest: the stored user item at send time, not
            // getMyId().
            params.put("userInfoId", WePraySystem.getMyWePrayUserItem().getAccountId() + "");
            params.put("phoneCode", phoneCode);
            params.put("phone", phone);
            params.put("verificationCode", phoneNum);
            return params;
        }
    }

    /**
     * REGISTER_OPENID: unionId, openId, userFateNickname, userGender ("1"/"2"), headImage (base64 JPEG).
     */
    class registerOpenIdRequest extends StringRequest {
        /**
         * All five strings are put as is, so each must be non-null.
         */
        String unionId;
        String openId;
        String name;
        String gender;
        /**
         * Carries a whole image as text, so the encoded body grows with the picture.
         */
        String headImage;

        public registerOpenIdRequest(String unionId, String openId, String name, String gender, String headImage, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.unionId = unionId;
            this.openId = openId;
            this.name = name;
            this.gender = gender;
            this.headImage = headImage;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // No userInfoId is sent; the user is named by unionId and openId.
            Map<String, String> params = new HashMap<>();
            params.put("unionId", unionId);
            params.put("openId", openId);
            params.put("userFateNickname", name);
            params.put("userGender", gender);
            params.put("headImage", headImage);
            return params;
        }
    }

    /**
     * ADDREAL: realName, cardCategory, cardId, phoneCode, phone, verificationCode, idCardFront,
     * idCardBack (base64 photos), +own id.
     */
    class registerRealRequest extends StringRequest {
        String realName;
        /**
         * Sent under the key cardCategory.
         */
        String idCode;
        /**
         * Sent under the key cardId.
         */
        String identification;
        String phoneCode;
        String phone;
        String phoneCodeNum;
        String photoFront;
        String photoBack;

        public registerRealRequest(String realName, String idCode, String identification, String phoneCode, String phone,
                                   String phoneCodeNum, String photoFront, String photoBack,
                                   int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.realName = realName;
            this.idCode = idCode;
            this.identification = identification;
            this.phoneCode = phoneCode;
            this.phone = phone;
            this.phoneCodeNum = phoneCodeNum;
            this.photoFront = photoFront;
            this.photoBack = photoBack;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Own id read at send time from WePraySystem, not passed in.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            params.put("realName", realName);
            params.put("cardCategory", idCode);
            params.put("cardId", identification);
            params.put("phoneCode", phoneCode);
            params.put("phone", phone);
            params.put("verificationCode", phoneCodeNum);
            // Both photos are put unchanged; each is a full image as text, so they make up most of
            // the body.
            params.put("idCardFront", photoFront);
            params.put("idCardBack", photoBack);
            return params;
        }
    }

    /** GET_PRAY_FRIENDS: userInfoId. */
    class GetAccountFriendsRequest extends StringRequest {
        /**
         * Passed in, so the caller chooses whose friends are asked for.
         */
        int accountId;

        public GetAccountFriendsRequest(int accountId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.accountId = accountId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", accountId + "");
            return params;
        }
    }

    /** ADD_WEPRAY_FRIENDS: userInfoId, friendId. */
    class addWePrayFriendsRequest extends StringRequest {
        /**
         * Both ids are passed in; nothing here is read from WePraySystem.
         */
        int myId;
        int friendId;

        public addWePrayFriendsRequest(int myId, int friendId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.myId = myId;
            this.friendId = friendId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", myId + "");
            params.put("friendId", friendId + "");
            return params;
        }
    }

    /** DELETE_WEPRAY_FRIENDS: friendId, +own id. */
    class deleteWePrayFriendsRequest extends StringRequest {
        /**
         * Only the friend is passed in; the own id is added in getParams.
         */
        int friendId;

        public deleteWePrayFriendsRequest(int friendId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.friendId = friendId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Read when the body is built, so it is the user logged in at send time.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            params.put("friendId", friendId + "");
            return params;
        }
    }

    /** GET_NEW_PRAY (num = how many) and GET_NEW_PRAY_LIST (num = how many are already shown): num. */
    class GetNewPrayRequest extends StringRequest {
        /**
         * Its meaning depends on which of the two URLs the caller passes; this class sends it the
         * same way for both.
         */
        int num;

        public GetNewPrayRequest(int num, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.num = num;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Decimal text, e.g. 20 gives "20"; no user id goes with it.
            params.put("num", num + "");
            return params;
        }
    }

    /** GET_PRAY_LIKE: +own id. */
    class showPrayLikeRequest extends StringRequest {
        public showPrayLikeRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // The only parameter, taken from WePraySystem at send time.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** UPDDATE_AD: advertisingId (an ad id, or a home function button id). */
    class updateAdCpRequest extends StringRequest {
        /**
         * Kept as text and sent unchanged, unlike the int ids in most classes; a null id leaves
         * the body unencodable.
         */
        String id;

        public updateAdCpRequest(String id, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.id = id;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("advertisingId", id);
            return params;
        }
    }

    /** NOTIFY_ALERT_CLICK: notifyId (the id of a GET_NOTIFY_HOUR notification). */
    class updateNotifyCPRequest extends StringRequest {
        /**
         * An int sent as decimal text under notifyId.
         */
        int id;

        public updateNotifyCPRequest(int id, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.id = id;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("notifyId", id + "");
            return params;
        }
    }

    /** GET_MY_NOTIFICATION: +own id. */
    class GetMyNotificationRequest extends StringRequest {
        public GetMyNotificationRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Own id only; the URL the caller passes decides what is returned.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** GET_WALL_NOT_READ: +own id. */
    class GetMyWallNotificationRequest extends StringRequest {
        public GetMyWallNotificationRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same body as GetMyNotificationRequest; only the URL tells the two apart.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** REAL_NAME_PASSED: +own id. */
    class GetMyRealnameNotificationRequest extends StringRequest {
        public GetMyRealnameNotificationRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Again the same single-key body, with the URL choosing the call.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** PRAY_CLASS_UPDATE_CPC: categoryId. */
    class updateClassCpcRequest extends StringRequest {
        /**
         * Sent as decimal text under categoryId.
         */
        int categoryId;

        public updateClassCpcRequest(int categoryId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.categoryId = categoryId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("categoryId", categoryId + "");
            return params;
        }
    }

    /** GET_GREETING: categoryId. */
    class GetGreetingRequest extends StringRequest {
        int catId;

        public GetGreetingRequest(int catId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.catId = catId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same key as updateClassCpcRequest; the URL decides whether this counts a click or
            // fetches greetings.
            params.put("categoryId", catId + "");
            return params;
        }
    }

    /** GET_TEMPLE_INFO: templeId. */
    class getTempleRequest extends StringRequest {
        int templeId;

        public getTempleRequest(int templeId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.templeId = templeId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // The temple id alone; no user id is sent.
            params.put("templeId", templeId + "");
            return params;
        }
    }

    /** GET_MY_PRAY_ORDER_DETAIL: sn. */
    class getMyPrayOrderRequest extends StringRequest {
        /**
         * Put unchanged, so it must be non-null.
         */
        String sn;

        public getMyPrayOrderRequest(String sn, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.sn = sn;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("sn", sn);
            return params;
        }
    }

    /** GET_COUPON: couponType (module code, e.g. 1000 pray), +own id. */
    class getMyCouponRequest extends StringRequest {
        int type;

        public getMyCouponRequest(int type, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            // Module code sent as decimal text, e.g. 1000 gives "1000".
            this.type = type;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Own id from WePraySystem at send time, next to the coupon type.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            params.put("couponType", type + "");
            return params;
        }
    }

    /** GET_COUPON_ALL_USED and GET_COUPON_ALL_NOTUSED: +own id. */
    class getMyAllCouponRequest extends StringRequest {
        public getMyAllCouponRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same body for both used and unused lists; the URL picks which.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** SET_QUESTION: userInfoId, questionContent, questionType, questionSubType. */
    class AddQuestionRequest extends StringRequest {
        /**
         * Passed in rather than read from WePraySystem.
         */
        int accountId;
        String question;
        int questionType;
        int questionSubType;

        public AddQuestionRequest(int accountId, String question, int questionType, int questionSubType, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.accountId = accountId;
            this.question = question;
            this.questionType = questionType;
            this.questionSubType = questionSubType;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", accountId + "");
            // The question text goes in unchanged and must be non-null.
            params.put("questionContent", question);
            // Type and subtype are ints sent as decimal text.
            params.put("questionType", questionType + "");
            params.put("questionSubType", questionSubType + "");
            return params;
        }
    }

    /** GET_QUESTION: userInfoId, questionType. */
    class getQuestionRequest extends StringRequest {
        int accountId;
        int questionType;

        public getQuestionRequest(int accountId, int questionType, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.accountId = accountId;
            this.questionType = questionType;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", accountId + "");
            // Only the type is sent here; no subtype.
            params.put("questionType", questionType + "");
            return params;
        }
    }

    /** GET_MONEY_RESULT: moneyId (the money detail id), +own id. */
    class getMoneyGameResultRequest extends StringRequest {
        /**
         * Sent as decimal text under moneyId.
         */
        int moneyId;

        public getMoneyGameResultRequest(int moneyId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.moneyId = moneyId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Own id read at send time, next to the money id.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            params.put("moneyId", moneyId + "");
            return params;
        }
    }

    /** SET_MONEY_COUNT: distributionId. */
    class setMoneyGameCountRequest extends StringRequest {
        /**
         * Kept as text and put unchanged, so it must be non-null.
         */
        String distributionId;

        public setMoneyGameCountRequest(String distributionId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.distributionId = distributionId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // The distribution id alone; no user id is sent.
            params.put("distributionId", distributionId);
            return params;
        }
    }

    /** SET_MONEY_RESULT: distributionId. */
    class setMoneyGameResultRequest extends StringRequest {
        String distributionId;

        public setMoneyGameResultRequest(String distributionId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.distributionId = distributionId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same body as setMoneyGameCountRequest; only the URL differs.
            params.put("distributionId", distributionId);
            return params;
        }
    }

    /** LEAVE_MONEY: distributionId. */
    class leaveMoneyGameRequest extends StringRequest {
        String distributionId;

        public leaveMoneyGameRequest(String distributionId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.distributionId = distributionId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Again the distribution id alone, with the URL choosing the call.
            params.put("distributionId", distributionId);
            return params;
        }
    }

    /** SHARE_MONEY_COUNT: moneySignId, +own id. */
    class shareMoneyListRequest extends StringRequest {
        /**
         * Kept as text and put unchanged next to the own id.
         */
        String moneySignId;

        public shareMoneyListRequest(String moneySignId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.moneySignId = moneySignId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", WePraySystem.getMyId() + "");
            params.put("moneySignId", moneySignId);
            return params;
        }
    }

    /** PRAY_ORDER_PAYCHECK_URL: blessOrderId. */
    class PrayOrderCheckRequest extends StringRequest {
        /**
         * Sent under blessOrderId; the shop and money checks use orderId and borrowOrderId, so
         * using the wrong class sends the id under the wrong key.
         */
        String orderId;

        public PrayOrderCheckRequest(String orderId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.orderId = orderId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // The order id alone; no user id is sent.
            params.put("blessOrderId", orderId);
            return params;
        }
    }

    /** SHOP_ORDER_PAYCHECK_URL: orderId. */
    class ShopOrderCheckRequest extends StringRequest {
        String orderId;

        public ShopOrderCheckRequest(String orderId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.orderId = orderId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Shop orders use the plain orderId key.
            params.put("orderId", orderId);
            return params;
        }
    }

    /** MONEY_ORDER_PAYCHECK_URL: borrowOrderId. */
    class MoneyOrderCheckRequest extends StringRequest {
        String orderId;

        public MoneyOrderCheckRequest(String orderId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.orderId = orderId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Money orders use borrowOrderId.
            params.put("borrowOrderId", orderId);
            return params;
        }
    }

    /** CHANGE_PRAY_ORDER_URL: blessOrderId. */
    class changePrayOrderRequest extends StringRequest {
        String orderId;

        public changePrayOrderRequest(String orderId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.orderId = orderId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same key as the pray pay check, blessOrderId, with the change URL.
            params.put("blessOrderId", orderId);
            return params;
        }
    }

    /** CHANGE_SHOP_ORDER_URL: orderId. */
    class changeShopOrderRequest extends StringRequest {
        String orderId;

        public changeShopOrderRequest(String orderId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.orderId = orderId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same key as the shop pay check.
            params.put("orderId", orderId);
            return params;
        }
    }

    /** CHANGE_MONEY_ORDER_URL: borrowOrderId. */
    class changeMoneyOrderRequest extends StringRequest {
        String orderId;

        public changeMoneyOrderRequest(String orderId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.orderId = orderId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Same key as the money pay check.
            params.put("borrowOrderId", orderId);
            return params;
        }
    }

    /**
     * FATE_NEW_IMAGE_UPLOAD: userInfoId, fateHeadimgUrl, fateImgUrl_1..fateImgUrl_5. The names are the
     * ones the editor has just stored on the user item ("" for an empty slot).
     */
    class fateNewImageRequest extends StringRequest {
        public fateNewImageRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Fetched when the body is built; index 0 is the head image and indexes 1 onward are
            // the other images.
            ArrayList<String> names = WePrayFateSystem.getMyImgFileName();
            params.put("userInfoId", WePraySystem.getMyId() + "");
            // An empty list throws here, so at least the head entry must exist.
            params.put("fateHeadimgUrl", names.get(0));
            // Starts at 1 so the head entry is not sent twice; a six-entry list gives fateImgUrl_1
            // to fateImgUrl_5, a shorter one fewer keys.
            for (int i = 1; i < names.size(); i++) {
                params.put("fateImgUrl_" + i, names.get(i));
            }
            return params;
        }
    }

    /** GET_NOTIFY_HOUR: +own id. */
    class GetNotifyHourRequest extends StringRequest {
        public GetNotifyHourRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** GET_NEW_CHAT: +own id. */
    class GetNewChatRequest extends StringRequest {
        public GetNewChatRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** SET_GPS_INFO: userLongitude, userLatitude, +own id. */
    class SetGPSInfoRequest extends StringRequest {
        double longitude;
        double latitude;

        /**
         * Coordinates are taken as given; no range check is made here.
         */
        public SetGPSInfoRequest(double longitude, double latitude, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.longitude = longitude;
            this.latitude = latitude;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", WePraySystem.getMyId() + "");
            // Double text comes from Double.toString, e.g. 121.5 gives "121.5", while a value as
            // small as 0.0001 gives "1.0E-4".
            params.put("userLongitude", longitude + "");
            params.put("userLatitude", latitude + "");
            return params;
        }
    }

    /** ONLINE_OFFLINE: userOnlineStatus (1 online, 0 away), +own id. */
    class OnlineOfflineRequest extends StringRequest {
        /**
         * Status code sent as decimal text, e.g. 1 gives "1".
         */
        int online;

        public OnlineOfflineRequest(int online, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.online = online;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", WePraySystem.getMyId() + "");
            // Own id read at send time, next to the status.
            params.put("userOnlineStatus", online + "");
            return params;
        }
    }

    /** CRASH_URL: crashLog, deviceModel (android.os.Build.MODEL), +own id. */
    class CrashLogRequest extends StringRequest {
        String log;

        public CrashLogRequest(String log, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.log = log;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Own id read when the report is sent, which may be after the crash it describes.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            // The log text is put unchanged and must be non-null.
            params.put("crashLog", log);
            // Read from the platform when the body is built, not passed in by the caller.
            params.put("deviceModel", Build.MODEL);
            return params;
        }
    }
}
