package com.talriro.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.talriro.server.ShellEndpoints.pick;
import static com.talriro.server.ShellEndpoints.record;
import static com.talriro.server.ShellEndpoints.rows;
import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.items;
import static com.talriro.server.WePrayServer.now;
import static com.talriro.server.WePrayServer.reply;

/**
 * Part of the backend replacement (see WePrayServer).
 * Endpoints of the My page and the friends page: WePray friends (list, add, delete; fate friends
 * are the fate matches, see FateChatEndpoints), the user's coupons and the pray order shown on
 * the sign card.
 * Tables: wePrayFriend (userInfoId, friendId, createDate: one row per pair, both ways),
 * userCoupon (a coupon of the catalogue handed to a user: id, userInfoId, couponId, couponCard,
 * couponUseStatus 0 unused / 1 used, createDate). New friends are told through a 7100
 * notification.
 */
final class MyEndpoints {

    /** A coupon as WePrayCouponItem reads it. */
    private static final String[] COUPON_KEYS = {"id", "userInfoId", "couponId", "couponCard", "couponUseStatus",
            "couponType", "couponFunction", "couponMinAmount", "couponMaxAmount", "couponAllProduct", "couponGroup",
            "createDate", "couponTitle", "couponContent", "couponDeduction", "effectiveDate"};
    /** The welcome coupons every user is handed once. */
    private static final String WELCOME_GROUP = "1";

    private final Store store;

    private MyEndpoints(Store store) {
        this.store = store;
    }

    static void addAll(WePrayServer server) {
        final MyEndpoints e = new MyEndpoints(server.store);
        final Store store = server.store;

        // friends: the user first (the list marks the own entry), then each friend with how they are linked
        server.add("app_function_general/getWePrayFriendsList", p -> {
            JSONObject me = e.user(p.get("userInfoId"));
            if (me == null) {
                return fail(404, "This account does not exist.");
            }
            String id = me.getString("userInfoId");
            List<JSONObject> list = new ArrayList<>();
            list.add(record(me).put("selectType", ""));
            for (JSONObject u : rows(store, "user")) {
                boolean w = e.linked("wePrayFriend", "friendId", id, u.getString("userInfoId")) != null;
                boolean f = FateChatEndpoints.matched(store, id, u.getString("userInfoId"));
                if (w || f) {
                    list.add(record(u).put("selectType", w && f ? "B" : f ? "F" : "W"));
                }
            }
            return items(list);
        });
        server.add("app_function_general/addWeprayFriends", p -> {
            JSONObject me = e.user(p.get("userInfoId"));
            JSONObject friend = e.user(p.get("friendId"));
            if (me == null || friend == null) {
                return fail(404, "This account does not exist.");
            }
            String id = me.getString("userInfoId");
            String friendId = friend.getString("userInfoId");
            if (id.equals(friendId)) {
                return fail(409, "You cannot add yourself as a friend.");
            }
            if (e.linked("wePrayFriend", "friendId", id, friendId) != null) {
                return fail(409, friend.getString("userFateNickname") + " is already your friend.");
            }
            store.table("wePrayFriend").put(new JSONObject().put("userInfoId", id).put("friendId", friendId).put("createDate", now()));
            store.table("notification").put(new JSONObject().put("notidyId", String.valueOf(store.newId()))
                    .put("userInfoId", friendId).put("notifyType", "7100").put("notifySubType", id)
                    .put("notifyTitle", me.getString("userFateNickname") + " added you as a WePray friend.")
                    .put("notifyRealTitle", "New friend").put("notifyStatus", "0"));
            return reply(200, null);
        });
        server.add("app_function_general/deleteWePrayFriends", p ->
                e.unlink("wePrayFriend", "friendId", p.get("userInfoId"), p.get("friendId")));

        // coupons
        server.add("app_function_general/getMyCouponAllNotUsed", p -> e.coupons(p, "0", null));
        server.add("app_function_general/getMyCouponAllUsed", p -> e.coupons(p, "1", null));
        server.add("app_function_general/getMyCoupon", p -> e.coupons(p, "0", p.get("couponType")));

        // the pray order drawn on the sign card
        server.add("app_function_pray/getOncePrayOrderDetail", p -> {
            JSONObject order = store.find("prayOrder", "sn", p.get("sn"));
            return order == null ? fail(404, "No such pray order.")
                    : reply(200, new JSONObject().put("item", new JSONObject().put("myOne", new JSONArray().put(order))));
        });
    }

    private JSONObject user(String id) {
        return store.find("user", "userInfoId", id);
    }

    /** The row linking a and b in a pair table (either way round), or null. */
    private JSONObject linked(String table, String otherKey, String a, String b) throws Exception {
        for (JSONObject row : rows(store, table)) {
            String x = row.getString("userInfoId"), y = row.getString(otherKey);
            if (x.equals(a) && y.equals(b) || x.equals(b) && y.equals(a)) {
                return row;
            }
        }
        return null;
    }

    /** Removes the link between a and b; a refusal when there is none. */
    private JSONObject unlink(String table, String otherKey, String a, String b) throws Exception {
        JSONObject row = linked(table, otherKey, a, b);
        if (row == null) {
            return fail(404, "You are not friends.");
        }
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                break;
            }
        }
        return reply(200, null);
    }

    /**
     * The user's coupons of a use status (and, if given, a coupon type), newest first; unused ones
     * only while in effect. The welcome coupons are handed over on the user's first look.
     */
    private JSONObject coupons(Map<String, String> p, String useStatus, String type) throws Exception {
        JSONObject me = user(p.get("userInfoId"));
        if (me == null) {
            return fail(404, "This account does not exist.");
        }
        String id = me.getString("userInfoId");
        if (!me.has("welcomeCoupons")) {
            me.put("welcomeCoupons", now());
            for (JSONObject c : rows(store, "coupon")) {
                if (WELCOME_GROUP.equals(c.getString("couponGroup"))) {
                    String rowId = String.valueOf(store.newId());
                    store.table("userCoupon").put(new JSONObject().put("id", rowId).put("userInfoId", id)
                            .put("couponId", c.getString("couponId")).put("couponCard", "WP" + id + rowId)
                            .put("couponUseStatus", "0").put("createDate", now()));
                }
            }
        }
        String now = now();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject held : rows(store, "userCoupon")) {
            JSONObject c = store.find("coupon", "couponId", held.getString("couponId"));
            if (c != null && held.getString("userInfoId").equals(id) && held.getString("couponUseStatus").equals(useStatus)
                    && (type == null || type.equals(c.getString("couponType")))
                    && (!"0".equals(useStatus) || c.getString("effectiveDate").compareTo(now) >= 0)) {
                JSONObject joined = new JSONObject(c.toString());
                for (String key : new String[]{"id", "userInfoId", "couponCard", "couponUseStatus", "createDate"}) {
                    joined.put(key, held.getString(key));
                }
                list.add(pick(joined, COUPON_KEYS));
            }
        }
        Collections.reverse(list);
        return items(list);
    }
}
