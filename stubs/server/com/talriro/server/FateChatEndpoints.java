/*
 * Registers the fate chat, fate profile and fate money endpoints on the server, each a lambda over
 * the shared Store's tables. Both the partner list and message sending depend on matched, which
 * needs a fateType of at least 7 in each direction in the fate table and no listType 5 row in
 * fateList either way. Sent messages get chatStatus and chatBeGetStatus "0"; the received endpoint
 * sets chatBeGetStatus to "1", and the read endpoint sets both to "1". Each profile section goes
 * through update, which refuses unknown users and profiles whose useFateStatus is not 2, then
 * stamps updateDate and answers the whole user record.
 */
package com.talriro.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.talriro.server.ShellEndpoints.one;
import static com.talriro.server.ShellEndpoints.pick;
import static com.talriro.server.ShellEndpoints.record;
import static com.talriro.server.ShellEndpoints.rows;
import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.items;
import static com.talriro.server.WePrayServer.now;
import static com.talriro.server.WePrayServer.reply;

/**
 * Part of the backend replacement (see WePrayServer).
 * Endpoints of fate chat and the own fate profile: the partners a user matched with (a like or
 * super like each way, kept in "fate" as FateEndpoints' setFate records it: userInfoId, targetId,
 * fateType) less those either of them removed ("fateList": userInfoId, targetId, listType 5), their
 * messages ("chat", as the app parses them), delivery and read marks per message, the profile
 * sections, and the fate money packages (the catalogue's friendsPrice) and their orders
 * (friendsOrder).
 */
final class FateChatEndpoints {

    private static final String[] CHAT_KEYS = {"chatId", "userInfoIdA", "userInfoIdB", "messageType", "chatMessage",
            "createDate", "chatStatus", "chatBeGetStatus"};
    /** The advanced profile choices and their highest code (0 = not set). */
    private static final Map<String, Integer> ADVANCED = new LinkedHashMap<>();
    /** Longest nickname, mood and self-introduction. */
    private static final int NICK_MAX = 10, MOOD_MAX = 15, ABOUT_MAX = 500;
    /** At most this many personality, interest or language codes. */
    private static final int TAGS_MAX = 10;

    static {
        String[] keys = {"fateSchool", "fateCareer", "fateLivingConditions", "fateHoliday", "fateMeetWish", "fateDatingCosts",
                "fateLiqueur", "fateSmoke", "fateMarriageExperience", "fateMarryWill", "fateHaveChild", "fateWantChild",
                "fateHousework", "fateSocialHabits", "fatePet"};
        int[] max = {5, 18, 5, 4, 3, 4, 4, 5, 3, 5, 3, 3, 4, 5, 8};
        for (int i = 0; i < keys.length; i++) {
            ADVANCED.put(keys[i], max[i]);
        }
    }

    private final Store store;

    private FateChatEndpoints(Store store) {
        this.store = store;
    }

    static void addAll(WePrayServer server) {
        final FateChatEndpoints e = new FateChatEndpoints(server.store);
        final Store store = server.store;

        // partners and chat
        server.add("app_function_fate/getChatList", p -> {
            JSONObject me = e.user(p.get("userInfoId"));
            if (me == null) {
                return fail(404, "This account does not exist.");
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : e.partners(me.getString("userInfoId"))) {
                list.add(record(u).put("fateDistance", String.valueOf(distance(me, u))));
            }
            return items(list);
        });
        server.add("app_function_fate/setFateListType", p -> {
            String me = p.get("userInfoId"), other = p.get("targetId");
            if (e.user(me) == null || e.user(other) == null) {
                return fail(404, "This account does not exist.");
            }
            JSONObject row = null;
            for (JSONObject r : rows(store, "fateList")) {
                if (r.getString("userInfoId").equals(me) && r.getString("targetId").equals(other)) {
                    row = r;
                }
            }
            if (row == null) {
                row = new JSONObject().put("userInfoId", me).put("targetId", other);
                store.table("fateList").put(row);
            }
            row.put("listType", String.valueOf(Integer.parseInt(p.get("listType")))).put("updateDate", now());
            return reply(200, null);
        });
        server.add("app_function_fate/sendChatMsg", p -> {
            String from = p.get("userInfoIdA"), to = p.get("userInfoIdB");
            String text = p.get("chatMessage");
            if (e.user(from) == null || !matched(store, from, to)) {
                return fail(403, "You can only write to someone you met.");
            }
            if (text == null || text.trim().isEmpty()) {
                return fail(204, "The message is empty.");
            }
            JSONObject msg = new JSONObject().put("chatId", String.valueOf(store.newId())).put("userInfoIdA", from)
                    .put("userInfoIdB", to).put("messageType", "0").put("chatMessage", text).put("createDate", now())
                    .put("chatStatus", "0").put("chatBeGetStatus", "0");
            store.table("chat").put(msg);
            return one(pick(msg, CHAT_KEYS));
        });
        server.add("app_function_fate/getOldChatMessage", p -> {
            String me = p.get("userInfoId"), other = p.get("targetId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : rows(store, "chat")) {
                if (m.getString("userInfoIdA").equals(me) && m.getString("userInfoIdB").equals(other)
                        || m.getString("userInfoIdA").equals(other) && m.getString("userInfoIdB").equals(me)) {
                    list.add(pick(m, CHAT_KEYS));
                }
            }
            return items(list);
        });
        // messages to the user that the app has not yet reported as received
        server.add("app_function_fate/getNewChatMessage", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : rows(store, "chat")) {
                if (m.getString("userInfoIdB").equals(p.get("userInfoId")) && "0".equals(m.getString("chatBeGetStatus"))) {
                    list.add(pick(m, CHAT_KEYS));
                }
            }
            return items(list);
        });
        server.add("app_function_fate/setChatBeGet", p -> {
            JSONObject m = store.find("chat", "chatId", p.get("chatId"));
            if (m == null) {
                return fail(404, "No such message.");
            }
            m.put("chatBeGetStatus", "1");
            return reply(200, null);
        });
        // B has read what A wrote to B, up to chatId
        server.add("app_function_fate/setChatBeRead", p -> {
            long upTo = Long.parseLong(p.get("chatId"));
            for (JSONObject m : rows(store, "chat")) {
                if (m.getString("userInfoIdA").equals(p.get("userInfoIdA")) && m.getString("userInfoIdB").equals(p.get("userInfoIdB"))
                        && Long.parseLong(m.getString("chatId")) <= upTo) {
                    m.put("chatStatus", "1").put("chatBeGetStatus", "1");
                }
            }
            return reply(200, null);
        });
        server.add("app_function_fate/checkChatBeRead", p -> {
            JSONObject m = store.find("chat", "chatId", p.get("chatId"));
            return m != null && "1".equals(m.getString("chatStatus")) ? reply(200, null) : fail(204, "Not read yet.");
        });

        // the own profile, a section at a time; each answers the whole profile
        server.add("app_function_fate/nickAndMoodFateInfoUpdate", p -> e.update(p, u -> {
            String nick = p.get("userFateNickname"), mood = p.get("fateMoodLanguage");
            if (nick == null || nick.trim().isEmpty() || nick.length() > NICK_MAX || mood == null || mood.length() > MOOD_MAX) {
                return "The nickname takes 1 to " + NICK_MAX + " characters, the mood up to " + MOOD_MAX + ".";
            }
            u.put("userFateNickname", nick).put("fateMoodLanguage", mood);
            return null;
        }));
        server.add("app_function_fate/aboutFateInfoUpdate", p -> e.update(p, u -> {
            String about = p.get("userFateAbout");
            if (about == null || about.length() > ABOUT_MAX) {
                return "The introduction takes up to " + ABOUT_MAX + " characters.";
            }
            u.put("userFateAbout", about);
            return null;
        }));
        server.add("app_function_fate/basicFateInfoUpdate", p -> e.update(p, u -> {
            String birthday;
            try {
                SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m", Locale.US);
                in.setLenient(false);
                birthday = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(in.parse(p.get("userBirthday")));
            } catch (ParseException x) {
                return "The birthday is not a date.";
            }
            int age = Integer.parseInt(p.get("userAge")), height = Integer.parseInt(p.get("userHeight"));
            int body = Integer.parseInt(p.get("userBodyType")), blood = Integer.parseInt(p.get("userBloodType"));
            if (age < 0 || height != 0 && (height < 100 || height > 250) || body < 0 || body > 7 || blood < 0 || blood > 5) {
                return "Some of the basic data is out of range.";
            }
            u.put("userBirthday", birthday).put("userAge", String.valueOf(age)).put("userConstellation", p.get("userConstellation"))
                    .put("userHeight", String.valueOf(height)).put("userBodyType", String.valueOf(body)).put("userBloodType", String.valueOf(blood));
            return null;
        }));
        server.add("app_function_fate/advancedFateInfoUpdate", p -> e.update(p, u -> {
            for (Map.Entry<String, Integer> choice : ADVANCED.entrySet()) {
                int code = Integer.parseInt(p.get(choice.getKey()));
                if (code < 0 || code > choice.getValue()) {
                    return "Unknown choice for " + choice.getKey() + ".";
                }
            }
            for (String key : ADVANCED.keySet()) {
                u.put(key, String.valueOf(Integer.parseInt(p.get(key))));
            }
            return null;
        }));
        for (final String[] tags : new String[][]{{"personility", "fatePersonality", "40"}, {"interest", "fateInterest", "75"},
                {"language", "fateLanguage", "20"}}) {
            server.add("app_function_fate/" + tags[0] + "FateInfoUpdate", p -> e.update(p, u -> {
                String codes = p.get(tags[1]);
                String[] list = codes == null || codes.isEmpty() ? new String[0] : codes.split(",");
                if (codes == null || list.length > TAGS_MAX) {
                    return "Choose at most " + TAGS_MAX + ".";
                }
                for (String code : list) {
                    if (!code.matches("\\d+") || Integer.parseInt(code) < 1 || Integer.parseInt(code) > Integer.parseInt(tags[2])) {
                        return "Unknown choice " + code + ".";
                    }
                }
                u.put(tags[1], codes);
                return null;
            }));
        }

        // fate money: packages on sale, and an order number the gateway's notify later pays
        server.add("app_function_fate/getFateMoney", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject pack : rows(store, "friendsPrice")) {
                if ("1".equals(pack.getString("friendsPriceStatus"))) {
                    list.add(pack);
                }
            }
            return items(list);
        });
        server.add("app_function_fate/getFateMoneyOrder", p -> {
            JSONObject order = new JSONObject().put("orderId", store.orderId("F")).put("orderStatus", "0").put("createDate", now());
            store.table("friendsOrder").put(order);
            return new JSONArray().put(new JSONObject().put("orderId", order.getString("orderId")));
        });
    }

    /** One profile section's change: null when done, else why it was refused. */
    private interface Change {
        String apply(JSONObject user) throws Exception;
    }

    /**
     * Applies a section to the requesting user and answers the whole profile, or the refusal; only
     * an active fate profile (useFateStatus 2) can be changed.
     */
    private JSONObject update(Map<String, String> p, Change change) throws Exception {
        JSONObject u = user(p.get("userInfoId"));
        if (u == null) {
            return fail(404, "This account does not exist.");
        }
        if (!"2".equals(u.getString("useFateStatus"))) {
            return fail(403, "Your fate profile is locked.");
        }
        String refused = change.apply(u);
        if (refused != null) {
            return fail(400, refused);
        }
        u.put("updateDate", now());
        return one(record(u));
    }

    private JSONObject user(String id) {
        return store.find("user", "userInfoId", id);
    }

    /** What the user last did to the target on a card: 0 none, 7 like, 9 super like. */
    private static int fateType(Store store, String from, String to) throws Exception {
        int type = 0;
        for (JSONObject f : rows(store, "fate")) {
            if (f.getString("userInfoId").equals(from) && f.getString("targetId").equals(to)) {
                type = Integer.parseInt(f.getString("fateType"));
            }
        }
        return type;
    }

    private static boolean removed(Store store, String from, String to) throws Exception {
        for (JSONObject r : rows(store, "fateList")) {
            if (r.getString("userInfoId").equals(from) && r.getString("targetId").equals(to) && "5".equals(r.getString("listType"))) {
                return true;
            }
        }
        return false;
    }

    /** Both liked (or super liked) each other, and neither removed the other. */
    static boolean matched(Store store, String a, String b) throws Exception {
        return fateType(store, a, b) >= 7 && fateType(store, b, a) >= 7 && !removed(store, a, b) && !removed(store, b, a);
    }

    /** The users this one matched with and has not removed, in the order they joined. */
    private List<JSONObject> partners(String me) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : rows(store, "user")) {
            if (!u.getString("userInfoId").equals(me) && matched(store, me, u.getString("userInfoId"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** Metres between two users' last known places (great-circle). */
    static long distance(JSONObject a, JSONObject b) throws Exception {
        double lat1 = Math.toRadians(Double.parseDouble(a.getString("userLatitude")));
        double lat2 = Math.toRadians(Double.parseDouble(b.getString("userLatitude")));
        double dLong = Math.toRadians(Double.parseDouble(b.getString("userLongitude")) - Double.parseDouble(a.getString("userLongitude")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLong / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
