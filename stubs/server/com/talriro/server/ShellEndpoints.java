/*
 * Registers handlers for account, notification, home-page and order-payment requests on the
 * server, keeps their rows in the shared Store, and also answers WeChat's sign-in, user-info and
 * unified-order calls itself, deriving the WeChat ids from the code it is handed.
 */
package com.talriro.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.items;
import static com.talriro.server.WePrayServer.now;
import static com.talriro.server.WePrayServer.reply;

/**
 * Part of the backend replacement (see WePrayServer).
 * Endpoints of the start and the app shell: account (WeChat sign-in, phone binding, real name),
 * notifications, presence, GPS, crash log, pray types, the home page's lists, ad and notify clicks,
 * order pay checks and id changes, the payment gateways' notify calls, and WeChat's sign-in and
 * unified-order API.
 */
final class ShellEndpoints {

    /** The user record, as WePrayUserItem.setUserInfoObject reads it. */
    static final String[] USER_KEYS = {"userInfoId", "userFateName", "userFateNickname", "userGender", "userHeight",
            "userBodyType", "userBloodType", "userHeadimgUrl", "fateHeadimgUrl", "fateImgUrl_1", "fateImgUrl_2",
            "fateImgUrl_3", "fateImgUrl_4", "fateImgUrl_5", "userAge", "userBirthday", "userFateAbout", "fateLikeNum",
            "fateSuperLikeNum", "fateGetLikeNum", "userGoodness", "createDate", "updateDate", "userOnlineStatus",
            "lastOnlineDate", "userStatus", "useFateStatus", "userLongitude", "userLatitude", "userConstellation",
            "fateSchool", "fateCareer", "fateLanguage", "fatePersonality", "fateInterest", "fateLivingConditions",
            "fateHoliday", "fateMeetWish", "fateDatingCosts", "fateLiqueur", "fateSmoke", "fateMarriageExperience",
            "fateMarryWill", "fateHaveChild", "fateWantChild", "fateHousework", "fateSocialHabits", "fatePet",
            "fateMoodLanguage", "fateVipLevel", "dummy", "gm", "cellPhone"};
    /** The record's text keys; the others hold numbers. */
    private static final List<String> TEXT_KEYS = Arrays.asList("userFateName", "userFateNickname", "userHeadimgUrl",
            "fateHeadimgUrl", "fateImgUrl_1", "fateImgUrl_2", "fateImgUrl_3", "fateImgUrl_4", "fateImgUrl_5",
            "userBirthday", "userFateAbout", "createDate", "updateDate", "lastOnlineDate", "userConstellation",
            "fateLanguage", "fatePersonality", "fateInterest", "fateMoodLanguage", "cellPhone");
    private static final String[] NOTIFICATION_KEYS = {"notidyId", "userInfoId", "notifyType", "notifySubType",
            "notifyTitle", "notifyRealTitle"};
    private static final String[] NOTIFY_HOUR_KEYS = {"id", "notificationTitle", "notificationSubTitle",
            "notificationType", "createDate", "startDate", "endDate"};
    /** How long a texted code stays good. */
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    /** New prayers shown per page of the list. */
    private static final int NEW_PRAY_PAGE = 10;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private ShellEndpoints(Store store) {
        this.store = store;
    }

    static void addAll(WePrayServer server) {
        final ShellEndpoints e = new ShellEndpoints(server.store);
        final Store store = server.store;

        // account
        server.add("app_function_general/getMyInfo", p -> {
            JSONObject u = e.user(p);
            return u == null ? fail(404, "This account does not exist.") : one(record(u));
        });
        server.add("app_function_register/registerByOpenId", p -> {
            String unionId = p.get("unionId");
            if (unionId == null || unionId.isEmpty()) {
                return fail(204, "WeChat sign-in failed, please try again.");
            }
            JSONObject u = store.find("user", "unionId", unionId);
            if (u == null) {
                u = e.newUser(p.get("userFateNickname"), p.get("userGender")).put("unionId", unionId);
                String head = p.get("headImage");
                if (head != null && !head.isEmpty()) {
                    store.putFile("wepray_img/user_info/" + u.getString("userInfoId") + "/head_img.jpg", Base64.getMimeDecoder().decode(head));
                    u.put("userHeadimgUrl", "head_img.jpg");
                }
                store.table("user").put(u);
            }
            u.put("openId", p.get("openId"));
            setOnline(u, "1");
            return one(record(u));
        });
        WePrayServer.Endpoint sendCode = p -> {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("\\d{6,15}")) {
                return fail(401, "Please enter a valid phone number.");
            }
            String code = String.format(Locale.US, "%06d", e.random.nextInt(1000000));
            store.table("sms").put(new JSONObject().put("phoneCode", p.get("phoneCode")).put("phone", phone)
                    .put("userInfoId", p.get("userInfoId")).put("code", code).put("createDate", now())
                    .put("sentAt", System.currentTimeMillis()).put("used", "0"));
            System.out.println("[wepray-server] SMS to +" + p.get("phoneCode") + " " + phone + ": your code is " + code);
            return items(Collections.emptyList());
        };
        server.add("app_function_register/callPhoneBind", sendCode);
        server.add("app_function_register/callPhone", sendCode);
        server.add("app_function_register/bindPhoneToWeChat", p -> {
            JSONObject u = e.user(p);
            if (u == null) {
                return fail(404, "This account does not exist.");
            }
            JSONObject other = store.find("user", "cellPhone", p.get("phone"));
            if (other != null && other != u) {
                return fail(409, "This phone number is bound to another account.");
            }
            if (!e.useCode(p)) {
                return fail(401, "The verification code is wrong or has expired.");
            }
            u.put("cellPhone", p.get("phone")).put("phoneCode", p.get("phoneCode")).put("updateDate", now());
            return one(record(u));
        });
        server.add("app_function_register/addReal", p -> {
            JSONObject u = e.user(p);
            if (u == null) {
                return fail(404, "This account does not exist.");
            }
            JSONObject last = e.lastRealName(u);
            if (last != null && !"2".equals(last.getString("realStatus"))) {
                return fail(204, "0".equals(last.getString("realStatus"))
                        ? "Your real-name details are already being reviewed." : "Your real name is already verified.");
            }
            if (!e.useCode(p)) {
                return fail(204, "The verification code is wrong or has expired.");
            }
            String id = u.getString("userInfoId");
            JSONObject row = new JSONObject().put("realNameId", String.valueOf(store.newId())).put("userInfoId", id)
                    .put("realName", p.get("realName")).put("cardCategory", p.get("cardCategory")).put("cardId", p.get("cardId"))
                    .put("phoneCode", p.get("phoneCode")).put("phone", p.get("phone")).put("realStatus", "0").put("createDate", now());
            for (String side : new String[]{"idCardFront", "idCardBack"}) {
                String photo = p.get(side);
                if (photo != null && !photo.isEmpty()) {
                    String path = "wepray_img/real_name/" + id + "/" + row.getString("realNameId") + "_" + side + ".jpg";
                    store.putFile(path, Base64.getMimeDecoder().decode(photo));
                    row.put(side, path);
                }
            }
            store.table("realName").put(row);
            return reply(200, new JSONObject().put("msg", "Your real-name details were received and will be reviewed."));
        });
        // realStatus 0 under review, 1 passed, 2 refused: not passed and nothing under review shows the dot
        server.add("app_function_general/getRealNameNotPassed", p -> {
            JSONObject u = e.user(p);
            JSONObject last = u == null ? null : e.lastRealName(u);
            return u != null && (last == null || "2".equals(last.getString("realStatus")))
                    ? reply(200, null) : fail(204, "Real name verified or under review.");
        });

        // notifications, presence, device
        server.add("app_function_general/getOnceNotifiction", p -> {
            for (JSONObject n : rows(store, "notification")) {
                if (n.getString("userInfoId").equals(p.get("userInfoId")) && "0".equals(n.optString("notifyStatus", "0"))) {
                    n.put("notifyStatus", "1");
                    return one(pick(n, NOTIFICATION_KEYS));
                }
            }
            return fail(204, "No new notification.");
        });
        server.add("app_function_general/getNotifyHour", p -> {
            String now = now();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : rows(store, "notifyHour")) {
                if (n.getString("startDate").compareTo(now) <= 0 && n.getString("endDate").compareTo(now) >= 0) {
                    list.add(pick(n, NOTIFY_HOUR_KEYS));
                }
            }
            return items(list);
        });
        server.add("app_function_general/updateNotifyCP", p -> {
            JSONObject n = store.find("notifyHour", "id", p.get("notifyId"));
            if (n == null) {
                return fail(404, "No such notification.");
            }
            n.put("clickCount", n.optInt("clickCount") + 1);
            return reply(200, null);
        });
        server.add("app_function_general/onlineOrOffline", p -> {
            JSONObject u = e.user(p);
            if (u == null) {
                return fail(404, "This account does not exist.");
            }
            setOnline(u, "1".equals(p.get("userOnlineStatus")) ? "1" : "0");
            return reply(200, null);
        });
        server.add("app_function_general/GPSInfoUpdate", p -> {
            JSONObject u = e.user(p);
            if (u == null) {
                return fail(404, "This account does not exist.");
            }
            u.put("userLongitude", String.valueOf(Double.parseDouble(p.get("userLongitude"))))
                    .put("userLatitude", String.valueOf(Double.parseDouble(p.get("userLatitude"))));
            return reply(200, null);
        });
        server.add("app_function_general/setCrashLog", p -> {
            store.table("crashLog").put(new JSONObject().put("userInfoId", p.get("userInfoId"))
                    .put("deviceModel", p.get("deviceModel")).put("crashLog", p.get("crashLog")).put("createDate", now()));
            String log = String.valueOf(p.get("crashLog"));
            System.out.println("[wepray-server] crash from user " + p.get("userInfoId") + ": " + log.split("\n")[0]);
            return reply(200, null);
        });

        // pray types and the home page
        server.add("app_function_general/getPrayClass", p -> items(e.prayTypes(false)));
        server.add("app_function_general/getPrayClassBanner", p -> items(e.prayTypes(true)));
        server.add("app_function_general/getMainViewPagerAd", p -> items(e.ads("viewPager")));
        server.add("app_function_general/getMainViewPagerAdForCustom", p -> items(e.ads("viewPagerCustom")));
        server.add("app_function_general/getMainHeadTitleAd", p -> items(e.ads("headTitle")));
        server.add("app_function_general/getMainHeadTitleAd_Image", p -> items(e.ads("headTitleImage")));
        server.add("app_function_general/getNewPray", p -> e.newPray(0, Integer.parseInt(p.get("num"))));
        server.add("app_function_general/getNewPrayList", p -> e.newPray(Integer.parseInt(p.get("num")), NEW_PRAY_PAGE));
        server.add("app_function_general/getHotTemple", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : rows(store, "temple")) {
                if ("1".equals(t.getString("templePublicStatus"))) {
                    list.add(t);
                }
            }
            Collections.sort(list, (a, b) -> Integer.parseInt(b.optString("templeCTR")) - Integer.parseInt(a.optString("templeCTR")));
            return items(list.subList(0, Math.min(6, list.size())));
        });
        server.add("app_function_general/getYourLike", p -> items(rows(store, "product")));
        server.add("app_function_general/getAndroidAppNewVersion", p -> {
            JSONArray versions = store.table("appVersion");
            return versions.length() == 0 ? fail(204, "No release.") : one(versions.getJSONObject(versions.length() - 1));
        });
        server.add("app_function_wall/getWallNotRead", p -> {
            int num = 0;
            for (JSONObject n : rows(store, "wallNotice")) {
                if (n.getString("userInfoId").equals(p.get("userInfoId")) && "0".equals(n.getString("readStatus"))) {
                    num++;
                }
            }
            return reply(200, new JSONObject().put("num", String.valueOf(num)));
        });
        server.add("app_function_general/updateAdCP", p -> {
            JSONObject ad = store.find("ad", "advertisingId", p.get("advertisingId"));
            if (ad == null) {
                ad = store.find("adClick", "advertisingId", p.get("advertisingId"));
            }
            if (ad == null) {
                ad = new JSONObject().put("advertisingId", p.get("advertisingId")).put("cpc", "0");
                store.table("adClick").put(ad);
            }
            ad.put("cpc", String.valueOf(Integer.parseInt(ad.getString("cpc")) + 1));
            return reply(200, null);
        });

        // orders and payments
        for (final String[] kind : new String[][]{{"pray", "prayOrder", "blessOrderId", "1", "P", "Pray", "app_function_pray"},
                {"shop", "shopOrder", "orderId", "1", "S", "Shop", "app_function_shop"},
                {"money", "moneyOrder", "borrowOrderId", "2", "M", "Money", "app_function_money"},
                {"friends", "friendsOrder", "orderId", "1", "F", "Friends", null}}) {
            if (kind[6] != null) {
                server.add(kind[6] + "/chk_order_is_pay", p -> {
                    JSONObject order = store.find(kind[1], kind[2], p.get(kind[2]));
                    return order == null ? fail(404, "No such order.")
                            : reply(200, new JSONObject().put("orderStatus", order.optString("orderStatus", "0")));
                });
                server.add("app_function_general/change" + kind[5] + "OrderId", p -> {
                    JSONObject order = store.find(kind[1], kind[2], p.get(kind[2]));
                    if (order == null) {
                        return fail(404, "No such order.");
                    }
                    if (kind[3].equals(order.optString("orderStatus"))) {
                        return fail(409, "This order is already paid.");
                    }
                    order.put(kind[2], store.orderId(kind[4]));
                    return one(new JSONObject().put(kind[2], order.getString(kind[2])));
                });
            }
            // WeChat Pay posts its result as XML and takes an XML answer
            server.add("app_function_general/payNotify" + kind[5], p -> {
                Map<String, String> x = xml(p.get("body"));
                boolean ok = !"SUCCESS".equals(x.get("return_code")) || !"SUCCESS".equals(x.get("result_code"))
                        || e.paid(kind, x.get("out_trade_no"), String.format(Locale.US, "%.2f", Integer.parseInt(x.get("total_fee")) / 100.0), x.get("transaction_id"));
                return "<xml><return_code><![CDATA[" + (ok ? "SUCCESS" : "FAIL") + "]]></return_code><return_msg><![CDATA["
                        + (ok ? "OK" : "order not found") + "]]></return_msg></xml>";
            });
            // Alipay posts a form and takes "success"
            server.add("app_function_general/alipay_notify_app_" + kind[0], p -> {
                String status = String.valueOf(p.get("trade_status"));
                boolean ok = !status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED")
                        || e.paid(kind, p.get("out_trade_no"), p.get("total_amount"), p.get("trade_no"));
                return ok ? "success" : "failure";
            });
        }

        // WeChat's API: sign-in token and user info, derived from the code WeChat handed the app
        server.add("/sns/oauth2/access_token", p -> {
            // Unlike WeChat's access_token endpoint, which also checks the app's appid and secret
            // and accepts only a code WeChat itself issued, this ignores appid and secret, takes
            // any non-empty code and derives the openid and unionid from it by putting "o-" and
            // "u-" in front of the code.
            String code = p.get("code");
            if (code == null || code.isEmpty()) {
                return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
            }
            String token = "token" + store.newId();
            store.table("wechatToken").put(new JSONObject().put("access_token", token).put("openid", "o-" + code).put("code", code));
            return new JSONObject().put("access_token", token).put("expires_in", 7200).put("refresh_token", "refresh" + token)
                    .put("openid", "o-" + code).put("scope", "snsapi_userinfo").put("unionid", "u-" + code);
        });
        server.add("/sns/userinfo", p -> {
            // The token never expires here, although the answer above says expires_in 7200; WeChat
            // rejects a token once that many seconds have passed.
            JSONObject token = store.find("wechatToken", "access_token", p.get("access_token"));
            if (token == null || !token.getString("openid").equals(p.get("openid"))) {
                return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
            }
            String code = token.getString("code");
            // Unlike WeChat, which returns the profile the user keeps there, this returns the
            // wechatUser row stored for the token's code, or a made-up nickname "WeChat " plus the
            // code with sex 0 and no head image when there is no such row, and always gives empty
            // province, city and country.
            JSONObject w = store.find("wechatUser", "code", code);
            return new JSONObject().put("openid", "o-" + code).put("unionid", "u-" + code)
                    .put("nickname", w == null ? "WeChat " + code : w.getString("nickname"))
                    .put("sex", w == null ? 0 : w.getInt("sex")).put("province", "").put("city", "").put("country", "")
                    .put("headimgurl", w == null ? "" : w.getString("headimgurl")).put("privilege", new JSONArray());
        });
        // WeChat Pay's unified order: a prepay id per out_trade_no; paying stays with WeChat's app
        server.add("/pay/unifiedorder", p -> {
            // Unlike WeChat Pay's unified order, which checks the request's sign, merchant and
            // other required fields and signs its answer, this checks no sign, needs only
            // out_trade_no and total_fee, and answers without a sign field.
            Map<String, String> x = xml(p.get("body"));
            String no = x.get("out_trade_no");
            if (no == null || no.isEmpty() || x.get("total_fee") == null) {
                return "<xml><return_code>FAIL</return_code><return_msg>out_trade_no and total_fee are required</return_msg></xml>";
            }
            JSONObject prepay = store.find("wechatPrepay", "out_trade_no", no);
            if (prepay == null) {
                prepay = new JSONObject().put("prepay_id", store.orderId("wx")).put("out_trade_no", no);
                store.table("wechatPrepay").put(prepay);
            }
            prepay.put("total_fee", x.get("total_fee")).put("body", x.get("body")).put("notify_url", x.get("notify_url"));
            return "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><appid>" + x.get("appid")
                    + "</appid><mch_id>" + x.get("mch_id") + "</mch_id><nonce_str>" + x.get("nonce_str")
                    + "</nonce_str><result_code>SUCCESS</result_code><prepay_id>" + prepay.getString("prepay_id")
                    + "</prepay_id><trade_type>APP</trade_type></xml>";
        });
    }

    /** The requesting user's row (userInfoId), or null. */
    private JSONObject user(Map<String, String> p) {
        return store.find("user", "userInfoId", p.get("userInfoId"));
    }

    /** The user record the app parses, from a user row. */
    static JSONObject record(JSONObject user) throws Exception {
        return pick(user, USER_KEYS);
    }

    private JSONObject newUser(String nickname, String gender) throws Exception {
        String now = now();
        JSONObject u = new JSONObject();
        for (String key : USER_KEYS) {
            u.put(key, TEXT_KEYS.contains(key) ? "" : "0");
        }
        return u.put("userInfoId", String.valueOf(store.newId())).put("userFateNickname", nickname)
                .put("userGender", "2".equals(gender) ? "2" : "1").put("userBirthday", now.substring(0, 10) + " 00:00:00")
                .put("createDate", now).put("updateDate", now);
    }

    private static void setOnline(JSONObject user, String online) throws Exception {
        user.put("userOnlineStatus", online).put("lastOnlineDate", now());
    }

    /** Takes the newest unused code texted to phoneCode + phone if it matches verificationCode and is fresh. */
    private boolean useCode(Map<String, String> p) throws Exception {
        JSONArray sms = store.table("sms");
        for (int i = sms.length() - 1; i >= 0; i--) {
            JSONObject s = sms.getJSONObject(i);
            if (s.getString("phone").equals(p.get("phone")) && s.getString("phoneCode").equals(p.get("phoneCode"))) {
                boolean good = "0".equals(s.getString("used")) && s.getString("code").equals(p.get("verificationCode"))
                        && System.currentTimeMillis() - s.getLong("sentAt") < CODE_MILLIS;
                if (good) {
                    s.put("used", "1");
                }
                return good;
            }
        }
        return false;
    }

    private JSONObject lastRealName(JSONObject user) throws Exception {
        JSONObject last = null;
        for (JSONObject r : rows(store, "realName")) {
            if (r.getString("userInfoId").equals(user.getString("userInfoId"))) {
                last = r;
            }
        }
        return last;
    }

    /** Active pray types in their order; the banner is the one with sequence 0. */
    private List<JSONObject> prayTypes(boolean banner) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : rows(store, "prayType")) {
            if ("1".equals(t.getString("classStatus")) && (Integer.parseInt(t.getString("classSequence")) == 0) == banner) {
                list.add(t);
            }
        }
        Collections.sort(list, (a, b) -> Integer.parseInt(a.optString("classSequence")) - Integer.parseInt(b.optString("classSequence")));
        return list;
    }

    private List<JSONObject> ads(String position) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ad : rows(store, "ad")) {
            if (position.equals(ad.getString("position")) && "1".equals(ad.getString("advertisingStatus"))) {
                list.add(ad);
            }
        }
        return list;
    }

    /** Paid public prayers, newest first, from offset on: data.item.newPray. */
    private JSONObject newPray(int offset, int count) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(store, "prayOrder")) {
            if (!"0".equals(o.getString("status")) && "0".equals(o.getString("public"))) {
                list.add(o);
            }
        }
        Collections.sort(list, (a, b) -> b.optString("edit_datetime").compareTo(a.optString("edit_datetime")));
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(list.size(), offset + count); i++) {
            page.put(list.get(i));
        }
        return reply(200, new JSONObject().put("item", new JSONObject().put("newPray", page)));
    }

    /**
     * Marks an order paid as a gateway reports it; a fate package order is paid under its id plus
     * the payer's id and adds the package bought at that price to the payer's likes. False if no
     * such order.
     */
    private boolean paid(String[] kind, String tradeNo, String amount, String transactionId) throws Exception {
        JSONObject order = store.find(kind[1], kind[2], tradeNo);
        for (JSONObject o : order == null && kind[0].equals("friends") && tradeNo != null ? rows(store, kind[1]) : Collections.<JSONObject>emptyList()) {
            if (tradeNo.startsWith(o.getString(kind[2])) && store.find("user", "userInfoId", tradeNo.substring(o.getString(kind[2]).length())) != null) {
                order = o;
                break;
            }
        }
        if (order == null) {
            return false;
        }
        if (kind[3].equals(order.optString("orderStatus"))) {
            return true;
        }
        JSONObject payer = null;
        if (kind[0].equals("friends")) {
            payer = store.find("user", "userInfoId", tradeNo.substring(order.getString(kind[2]).length()));
            order.put("userInfoId", payer == null ? "" : payer.getString("userInfoId"));
        }
        order.put("orderStatus", kind[3]).put("payAmount", amount).put("transactionId", transactionId).put("payDate", now());
        if (kind[0].equals("pray") && "0".equals(order.optString("status"))) {
            order.put("status", "1");
        }
        for (JSONObject pack : payer == null ? Collections.<JSONObject>emptyList() : rows(store, "friendsPrice")) {
            if (Math.round(Double.parseDouble(pack.getString("friendsPrice")) * 100) == Math.round(Double.parseDouble(amount) * 100)) {
                add(payer, "fateLikeNum", pack.getString("friendsLikeNum"));
                add(payer, "fateSuperLikeNum", pack.getString("friendsSuperNum"));
                add(pack, "friendsPriceTotalBuy", "1");
                order.put("friendsPriceId", pack.getString("friendsPriceId"));
                break;
            }
        }
        return true;
    }

    private static void add(JSONObject row, String key, String more) throws Exception {
        row.put(key, String.valueOf(Integer.parseInt(row.getString(key)) + Integer.parseInt(more)));
    }

    static List<JSONObject> rows(Store store, String table) throws Exception {
        JSONArray rows = store.table(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }

    static JSONObject pick(JSONObject row, String[] keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.get(key));
        }
        return out;
    }

    static JSONObject one(JSONObject item) throws Exception {
        return items(Collections.singletonList(item));
    }

    /** The fields of a WeChat Pay XML message (CDATA or plain). */
    static Map<String, String> xml(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</\\1>", Pattern.DOTALL)
                .matcher(text == null ? "" : text.replaceAll("</?xml>", ""));
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }
}
