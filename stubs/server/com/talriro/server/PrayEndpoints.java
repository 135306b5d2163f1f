/*
 * Registers handlers on the server for pray type clicks, greeting words, pray order placement with
 * an optional coupon, customer-service questions and the count of unseen blessings, all reading
 * and changing rows of the shared Store.
 */
package com.talriro.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.talriro.server.ShellEndpoints.pick;
import static com.talriro.server.ShellEndpoints.rows;
import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.items;
import static com.talriro.server.WePrayServer.now;
import static com.talriro.server.WePrayServer.reply;

/**
 * Part of the backend replacement (see WePrayServer).
 * Endpoints of the pray order and the customer service: pray type clicks, greeting words, placing
 * an order (which may use one of the user's coupons), questions and their answers, and the home
 * page's prompt about blessings on the user's prayers.
 * Tables: prayProduct (catalogue of offerings: sn, pId, templeId, categoryId, productName, price
 * and the isEdit, isWord, isBirthday, isAddress, isDead flags the offering page hands the app),
 * userCoupon as MyEndpoints keeps it, prayLike (blessOrderId, userInfoId of who blessed it, seen
 * "0" / "1"); prayOrder and question as Store says.
 */
final class PrayEndpoints {

    private static final String[] QUESTION_KEYS = {"questionId", "questionContent", "answerContent", "questionType",
            "questionSubType", "createDate", "updateDate", "questionStatus", "ansWho"};
    /** A target's details the order form may ask for, by the offering's flag that asks for it. */
    private static final String[][] TARGET_FIELDS = {{"isAddress", "addressContent"}, {"isBirthday", "birthdayContent"},
            {"isDead", "deathContent"}, {"isWord", "prayWord"}};

    private PrayEndpoints() {
    }

    static void addAll(WePrayServer server) {
        final Store store = server.store;

        server.add("app_function_pray/classCpc", p -> {
            JSONObject type = store.find("prayType", "categoryId", p.get("categoryId"));
            if (type == null) {
                return fail(404, "No such pray type.");
            }
            type.put("classCpc", String.valueOf(type.optInt("classCpc") + 1));
            return reply(200, null);
        });
        server.add("app_function_pray/greeting", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : rows(store, "greeting")) {
                if (g.getString("categoryId").equals(p.get("categoryId"))) {
                    list.add(pick(g, new String[]{"greetingWord"}));
                }
            }
            return items(list);
        });
        server.add("app_function_pray/addPrayOrder", p -> addOrder(store, p));

        // customer service
        server.add("app_function_general/addQuestion", p -> {
            String text = p.get("questionContent");
            if (store.find("user", "userInfoId", p.get("userInfoId")) == null) {
                return fail(404, "This account does not exist.");
            }
            if (text == null || text.trim().isEmpty()) {
                return fail(204, "Please write your question.");
            }
            String now = now();
            store.table("question").put(new JSONObject().put("questionId", String.valueOf(store.newId()))
                    .put("userInfoId", p.get("userInfoId")).put("questionContent", text).put("answerContent", "")
                    .put("questionType", String.valueOf(Integer.parseInt(p.get("questionType"))))
                    .put("questionSubType", String.valueOf(Integer.parseInt(p.get("questionSubType"))))
                    .put("createDate", now).put("updateDate", now).put("questionStatus", "0").put("ansWho", ""));
            return reply(200, null);
        });
        // the user's questions of one section, newest first; status 1 carries the answer
        server.add("app_function_general/getQuestion", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject q : rows(store, "question")) {
                if (q.getString("userInfoId").equals(p.get("userInfoId")) && q.getString("questionType").equals(p.get("questionType"))) {
                    list.add(0, pick(q, QUESTION_KEYS));
                }
            }
            return items(list);
        });

        // blessings others gave the user's prayers since the last prompt
        server.add("app_function_general/getPrayLike", p -> {
            int count = 0;
            for (JSONObject like : rows(store, "prayLike")) {
                JSONObject order = store.find("prayOrder", "blessOrderId", like.getString("blessOrderId"));
                if (order != null && order.getString("prayManId").equals(p.get("userInfoId"))
                        && !like.getString("userInfoId").equals(p.get("userInfoId")) && "0".equals(like.optString("seen", "0"))) {
                    like.put("seen", "1");
                    count++;
                }
            }
            return count == 0 ? fail(204, "No new blessings.") : reply(200, new JSONObject().put("num", String.valueOf(count)));
        });
    }

    /**
     * Places a pray order from the order form: checks it against the catalogue (type, temple
     * offering that type, the temple's offering of that type) and the filled-in fields the
     * offering asks for, prices it from the catalogue, takes a coupon of the user's, keeps the
     * photo of a single manually entered person, and stores it unpaid (status 0) under a fresh
     * sn and order id.
     */
    private static JSONObject addOrder(Store store, Map<String, String> p) throws Exception {
        JSONObject user = store.find("user", "userInfoId", p.get("prayManId"));
        if (user == null) {
            return fail(404, "This account does not exist.");
        }
        JSONObject type = store.find("prayType", "categoryId", p.get("prayCategoryid"));
        JSONObject temple = store.find("temple", "templeId", p.get("templeid"));
        JSONObject product = store.find("prayProduct", "sn", p.get("prayItemid"));
        if (type == null || temple == null || product == null || !product.getString("pId").equals(p.get("pid"))
                || !product.getString("templeId").equals(temple.getString("templeId"))
                || !product.getString("categoryId").equals(type.getString("categoryId"))) {
            return fail(204, "Please choose a pray type, a temple and an offering.");
        }
        String content = p.get("content");
        JSONArray targets = new JSONArray(p.get("targetArray") == null ? "[]" : p.get("targetArray"));
        if (content == null || content.trim().isEmpty() || targets.length() == 0) {
            return fail(204, "Please write your prayer and choose who it is for.");
        }
        for (int i = 0; i < targets.length(); i++) {
            JSONObject t = targets.getJSONObject(i);
            boolean missing = t.optString("targetName").trim().isEmpty();
            for (String[] field : TARGET_FIELDS) {
                missing |= "1".equals(product.optString(field[0])) && t.optString(field[1]).trim().isEmpty();
            }
            if (missing) {
                return fail(204, "Please fill in the details the offering asks for.");
            }
        }
        double price = Double.parseDouble(product.getString("price"));
        double total = price * targets.length();
        String pay = String.format(Locale.US, "%.2f", total);
        JSONObject coupon = null;
        if ("1".equals(p.get("haveCoupon"))) {
            for (JSONObject c : rows(store, "userCoupon")) {
                if (c.getString("userInfoId").equals(user.getString("userInfoId")) && c.getString("couponId").equals(p.get("couponId"))
                        && c.getString("couponCard").equals(p.get("couponCard")) && "0".equals(c.getString("couponUseStatus"))) {
                    coupon = c;
                }
            }
            double paid = Double.parseDouble(p.get("couponTotalPrice"));
            if (coupon == null || paid < 0 || paid > total) {
                return fail(409, "This coupon can't be used.");
            }
            coupon.put("couponUseStatus", "1");
            pay = String.format(Locale.US, "%.2f", paid);
        }

        String sn = String.valueOf(store.newId());
        String templeId = temple.getString("templeId");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < targets.length(); i++) {
            JSONObject t = targets.getJSONObject(i);
            String targetId = String.valueOf(t.getInt("targetId"));
            JSONObject friend = store.find("user", "userInfoId", targetId);
            String photo = "";
            String image = p.get("targetUrl");
            if (targets.length() == 1 && "0".equals(targetId) && image != null && !image.isEmpty()) {
                photo = sn + "_target.jpg";
                store.putFile("wepray_img/temple/userfiles/" + templeId + "/PrayProductUserImag/" + photo, Base64.getMimeDecoder().decode(image));
            }
            JSONObject row = new JSONObject().put("sub_sn", String.valueOf(store.newId())).put("targetId", targetId)
                    .put("targetName", t.getString("targetName")).put("img1", "").put("img2", "").put("img3", "")
                    .put("userHeadimgUrl", friend == null ? "" : friend.getString("userHeadimgUrl")).put("targetUrl", photo);
            for (String[] field : TARGET_FIELDS) {
                row.put(field[1], t.optString(field[1]));
            }
            kept.put(row.put("realName", t.optString("realName")));
        }
        String now = now();
        JSONObject order = new JSONObject().put("sn", sn).put("prayManId", user.getString("userInfoId"))
                .put("userNickname", user.getString("userFateNickname")).put("blessOrderId", store.orderId("P"))
                .put("templeId", templeId).put("templeName", temple.getString("templeName"))
                .put("create_datetime", now).put("edit_datetime", now).put("className", type.getString("className"))
                .put("classSubName", "").put("classIcon", type.getString("classIcon")).put("prayCategoryid", type.getString("categoryId"))
                .put("prayItemid", product.getString("sn")).put("pid", product.getString("pId"))
                .put("productName", product.getString("productName")).put("content", content)
                .put("qty", String.valueOf(targets.length())).put("price", String.valueOf(price))
                .put("total", String.format(Locale.US, "%.2f", total)).put("status", "0")
                .put("public", String.valueOf(Integer.parseInt(p.get("public")))).put("userHeadimgUrl", user.getString("userHeadimgUrl"))
                .put("target", kept).put("orderStatus", "0").put("payTotal", pay)
                .put("couponId", coupon == null ? "0" : coupon.getString("couponId"))
                .put("couponCard", coupon == null ? "" : coupon.getString("couponCard"));
        store.table("prayOrder").put(order);
        return items(Collections.singletonList(new JSONObject().put("order_sn", sn).put("blessOrderId", order.getString("blessOrderId"))));
    }
}
