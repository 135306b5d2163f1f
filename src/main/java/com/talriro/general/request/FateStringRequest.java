/*
 * Builds the form parameters for the dating and chat server calls, with one Volley StringRequest
 * subclass per call, each nested in this interface and so implicitly public and static. Every
 * constructor passes method, URL and both listeners up to StringRequest and stores its own
 * arguments without checking them. Nothing is read from a WePrayUserItem or from WePraySystem
 * until Volley asks for the body and calls getParams. That method builds a new HashMap of string
 * pairs, so the values sent are the ones held at send time, not at construction.
 */
package com.talriro.general.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holder for the fate (dating and chat) request types. Same parameter scheme as WeprayStringRequest:
 * keys are camelCase and spelled like the JSON keys the app parses for the same values (the user item
 * keys userFateNickname, fateSchool..., the chat keys chatId, userInfoIdA/B); the user's own id is
 * always "userInfoId". Ints are sent as decimal text.
 */
public interface FateStringRequest {

    /**
     * SET_FATE_ACCOUNT_BASIC_INFO: userInfoId, userAge, userConstellation, userBirthday ("date H:M", the
     * form the server sends back), userHeight, userBodyType, userBloodType.
     */
    class updateInfoRequest extends StringRequest {
        /**
         * Kept by reference and read only inside getParams, so edits made to the item after the
         * request is built but before it is sent are what go out.
         */
        WePrayUserItem item;

        /**
         * Only stores its arguments; a null item is not caught here and fails only when getParams
         * dereferences it.
         */
        public updateInfoRequest(WePrayUserItem item, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.item = item;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A new map on every call, so a retried request rebuilds its body from the item's
            // current values.
            Map<String, String> params = new HashMap<>();
            // Joining with "" turns the value into its string form, e.g. 42 becomes "42", and the
            // result is never a null value even if the getter returns a null object, which becomes
            // the text "null".
            params.put("userInfoId", item.getAccountId() + "");
            params.put("userAge", item.getAge() + "");
            // Put without conversion, unlike the fields around it, so getConstellation must return
            // non-null text for the body to be form-encoded.
            params.put("userConstellation", item.getConstellation());
            // Date, hour and minute are joined with no padding, so a date of 1990-01-02 with
            // numeric hour 9 and minute 5 is sent as "1990-01-02 9:5".
            params.put("userBirthday", item.getBirthdayDate() + " " + item.getHour() + ":" + item.getMinute());
            params.put("userHeight", item.getHeight() + "");
            params.put("userBodyType", item.getBody() + "");
            params.put("userBloodType", item.getBlood() + "");
            return params;
        }
    }

    /** SET_FATE_ACCOUNT_ADVANCED_INFO: userInfoId and the fifteen fate* codes below. */
    class updateInfoAdvancedRequest extends StringRequest {
        /**
         * Read at send time, like the item in the basic-info request.
         */
        WePrayUserItem item;

        public updateInfoAdvancedRequest(WePrayUserItem item, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.item = item;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // All sixteen values are stringified with "", so every key is always present in the
            // body, even for codes the user has not chosen.
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", item.getAccountId() + "");
            params.put("fateSchool", item.getSchool() + "");
            params.put("fateCareer", item.getCareer() + "");
            // The getter and the key are spelled differently here; the key string is what the
            // server sees.
            params.put("fateLivingConditions", item.getLiveing() + "");
            params.put("fateHoliday", item.getHoliday() + "");
            params.put("fateMeetWish", item.getMeetwish() + "");
            params.put("fateDatingCosts", item.getDating() + "");
            params.put("fateLiqueur", item.getLiqueur() + "");
            params.put("fateSmoke", item.getSmoke() + "");
            params.put("fateMarriageExperience", item.getMarriageExp() + "");
            params.put("fateMarryWill", item.getMarryWill() + "");
            params.put("fateHaveChild", item.getHaveChild() + "");
            params.put("fateWantChild", item.getWantChild() + "");
            params.put("fateHousework", item.getHouseWork() + "");
            params.put("fateSocialHabits", item.getSocialHabits() + "");
            params.put("fatePet", item.getPet() + "");
            return params;
        }
    }

    /**
     * SET_FATE_ACCOUNT_PERSONILITY_INFO / _INTEREST_INFO / _LANGUAGE_INFO: userInfoId and, for iRequest
     * 1, 2 or 3, fatePersonality, fateInterest or fateLanguage (a comma-joined code list).
     */
    class updateInfoPersonilityRequest extends StringRequest {
        WePrayUserItem item;
        /**
         * Chooses which single code list goes with the id; fixed at construction and read in
         * getParams.
         */
        int iRequest;

        public updateInfoPersonilityRequest(WePrayUserItem item, int iRequest, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.item = item;
            this.iRequest = iRequest;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", item.getAccountId() + "");
            // Any iRequest other than 1, 2 or 3 matches no branch, and the body then holds
            // userInfoId alone.
            if (iRequest == 1) {
                // Each list string is put as returned, so a null list would leave the body
                // unencodable.
                params.put("fatePersonality", item.getPersonality());
            } else if (iRequest == 2) {
                params.put("fateInterest", item.getInterest());
            } else if (iRequest == 3) {
                params.put("fateLanguage", item.getLanguage());
            }
            return params;
        }
    }

    /** SET_FATE_ACCOUNT_NICKANDMOOD_INFO: userInfoId, userFateNickname, fateMoodLanguage. */
    class updateInfoNickAndMoodRequest extends StringRequest {
        WePrayUserItem item;

        public updateInfoNickAndMoodRequest(WePrayUserItem item, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.item = item;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", item.getAccountId() + "");
            // Nickname and mood text go in unchanged and must both be non-null.
            params.put("userFateNickname", item.getNickName());
            params.put("fateMoodLanguage", item.getMoodLanguage());
            return params;
        }
    }

    /** SET_FATE_ACCOUNT_ABOUT_INFO: userInfoId, userFateAbout. */
    class updateInfoAboutRequest extends StringRequest {
        WePrayUserItem item;

        public updateInfoAboutRequest(WePrayUserItem item, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.item = item;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", item.getAccountId() + "");
            // Put unchanged, so an empty about text is sent as an empty value, while a null one
            // cannot be encoded.
            params.put("userFateAbout", item.getAbout());
            return params;
        }
    }

    /**
     * GET_FATE: userInfoId, num (cards wanted), minAge, maxAge (999 = any), distance (1000000 = any),
     * gender ("1", "2", "3" = both), from the first four search entries; the rest carry nothing.
     */
    class FateRequest extends StringRequest {
        /**
         * The current user's item; only its account id is read.
         */
        WePrayUserItem my;
        int num;
        /**
         * Filter values read by position; only indexes 0 to 3 are used.
         */
        ArrayList<String> search;

        public FateRequest(WePrayUserItem my, int num, ArrayList<String> search, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.my = my;
            this.num = num;
            this.search = search;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", my.getAccountId() + "");
            // Sent as decimal text, e.g. 10 gives "10".
            params.put("num", num + "");
            // The list needs at least four entries or get throws IndexOutOfBoundsException while
            // the body is built; e.g. ["18", "999", "1000000", "3"] asks for ages 18 and up, any
            // distance and both genders.
            params.put("minAge", search.get(0));
            params.put("maxAge", search.get(1));
            params.put("distance", search.get(2));
            params.put("gender", search.get(3));
            return params;
        }
    }

    /** SET_FATE: userInfoId, targetId, fateType (0 dislike, 7 like, 9 super like), content. */
    class SendFateRequest extends StringRequest {
        WePrayUserItem my;
        int targetId;
        /**
         * The fateType code, sent as decimal text.
         */
        int type;
        String content;

        public SendFateRequest(WePrayUserItem my, int targetId, int type, String content, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.my = my;
            this.targetId = targetId;
            this.type = type;
            this.content = content;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", my.getAccountId() + "");
            params.put("targetId", targetId + "");
            params.put("fateType", type + "");
            // Put unchanged, so callers sending no message must pass an empty string, not null.
            params.put("content", content);
            return params;
        }
    }

    /** GET_FREE_LIKE: +own id. */
    class GetFreeLike extends StringRequest {
        /**
         * Takes no id; getParams looks it up itself.
         */
        public GetFreeLike(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Read from WePraySystem when the body is built, so it names whoever is logged in at
            // send time.
            params.put("userInfoId", WePraySystem.getMyId() + "");
            return params;
        }
    }

    /** GET_CHATLIST: userInfoId. */
    class ChatListRequest extends StringRequest {
        /**
         * Passed in by the caller instead of read from WePraySystem.
         */
        int accountId;

        public ChatListRequest(int accountId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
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

    /** SET_CHATTYPE: userInfoId, targetId, listType (5 = delete). */
    class ChatTypeRequest extends StringRequest {
        int myId;
        int targetId;
        /**
         * The listType code, e.g. 5 to delete.
         */
        int type;

        public ChatTypeRequest(int myId, int targetId, int type, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.myId = myId;
            this.targetId = targetId;
            this.type = type;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", myId + "");
            params.put("targetId", targetId + "");
            // The code goes out as decimal text, so 5 is sent as "5".
            params.put("listType", type + "");
            return params;
        }
    }

    /** GET_OLD_CHAT: userInfoId, targetId (the chat partner). */
    class GetFateOldChatRequest extends StringRequest {
        int myId;
        /**
         * Sent under the key targetId, not under a partner key.
         */
        int partnerId;

        public GetFateOldChatRequest(int myId, int partnerId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.myId = myId;
            this.partnerId = partnerId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoId", myId + "");
            params.put("targetId", partnerId + "");
            return params;
        }
    }

    /** ADD_CHAT_MSG: userInfoIdA (sender), userInfoIdB (receiver), chatMessage. */
    class AddChatMsgRequest extends StringRequest {
        /**
         * Direction is carried only by key order: fromId always goes out as A and toId as B.
         */
        int fromId;
        int toId;
        String msg;

        public AddChatMsgRequest(int fromId, int toId, String msg, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.fromId = fromId;
            this.toId = toId;
            this.msg = msg;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Swapping the two constructor arguments would reverse sender and receiver in the
            // body.
            params.put("userInfoIdA", fromId + "");
            params.put("userInfoIdB", toId + "");
            // The message text is put unchanged and must be non-null.
            params.put("chatMessage", msg);
            return params;
        }
    }

    /** SET_CHAT_MSG_READ: userInfoIdA, userInfoIdB (the two ids in the caller's order), chatId. */
    class SetChatReadRequest extends StringRequest {
        /**
         * Sent in the order given; this class does not sort or check them.
         */
        int a;
        int b;
        int chatId;

        public SetChatReadRequest(int a, int b, int chatId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.a = a;
            this.b = b;
            this.chatId = chatId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("userInfoIdA", a + "");
            params.put("userInfoIdB", b + "");
            // The chat id as decimal text, the same key the app parses back from chat JSON.
            params.put("chatId", chatId + "");
            return params;
        }
    }

    /** CHECK_CHAT_MSG_READ: chatId. */
    class CheckChatReadRequest extends StringRequest {
        int chatId;

        public CheckChatReadRequest(int chatId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.chatId = chatId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // The only parameter; no user id is sent with this check.
            params.put("chatId", chatId + "");
            return params;
        }
    }

    /** SET_CHAT_MSG_BEGET: chatId. */
    class SetChatGetRequest extends StringRequest {
        int chatId;

        public SetChatGetRequest(int chatId, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.chatId = chatId;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Like the read check, the body carries the chat id alone.
            params.put("chatId", chatId + "");
            return params;
        }
    }
}
