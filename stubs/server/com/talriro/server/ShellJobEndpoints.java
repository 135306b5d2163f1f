package com.talriro.server;

import org.json.JSONObject;

import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.now;
import static com.talriro.server.WePrayServer.reply;

/**
 * Endpoints the shell's jobs need beyond ShellEndpoints: adding a WePray friend by the code the
 * friend's QR shows (both become friends; the friend gets a new-friend notification, type 7100).
 * Kept: wePrayFriend (userInfoId, friendId, createDate), one row per direction.
 */
final class ShellJobEndpoints {

    private ShellJobEndpoints() {
    }

    static void addAll(WePrayServer server) {
        final Store store = server.store;

        server.add("app_function_general/addWeprayFriends", p -> {
            String me = p.get("userInfoId");
            String friendId = p.get("friendId");
            JSONObject user = store.find("user", "userInfoId", me);
            JSONObject friend = store.find("user", "userInfoId", friendId);
            if (user == null || friend == null) {
                return fail(404, "This account does not exist.");
            }
            if (me.equals(friendId)) {
                return fail(409, "You cannot add yourself.");
            }
            for (JSONObject row : ShellEndpoints.rows(store, "wePrayFriend")) {
                if (row.getString("userInfoId").equals(me) && row.getString("friendId").equals(friendId)) {
                    return fail(409, "You are friends already.");
                }
            }
            String date = now();
            store.table("wePrayFriend").put(new JSONObject().put("userInfoId", me).put("friendId", friendId).put("createDate", date));
            store.table("wePrayFriend").put(new JSONObject().put("userInfoId", friendId).put("friendId", me).put("createDate", date));
            store.table("notification").put(new JSONObject().put("notidyId", String.valueOf(store.newId()))
                    .put("userInfoId", friendId).put("notifyType", "7100").put("notifySubType", me)
                    .put("notifyTitle", user.getString("userFateNickname") + " added you as a friend.")
                    .put("notifyRealTitle", "New friend").put("notifyStatus", "0"));
            return reply(200, null);
        });
    }
}
