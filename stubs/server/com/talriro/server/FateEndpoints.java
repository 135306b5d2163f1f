package com.talriro.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.talriro.server.ShellEndpoints.one;
import static com.talriro.server.ShellEndpoints.record;
import static com.talriro.server.ShellEndpoints.rows;
import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.items;
import static com.talriro.server.WePrayServer.now;

/**
 * Part of the backend replacement (see WePrayServer).
 * Endpoints of the fate entry and cards: joining fate, the profile photos, the card batches, likes,
 * dislikes and super likes, and a GM's free likes.
 * Kept from requests: fate, one row per judgement: userInfoId judged targetId with fateType 0
 * dislike, 7 like, 9 super like, and the super like's content; two users who liked each other are
 * a match. The user's row holds the fate status, counters and photo names.
 */
final class FateEndpoints {

    /** Likes and super likes a user gets on joining fate. */
    private static final int START_LIKES = 10;
    private static final int START_SUPER_LIKES = 2;
    /** What a GM's free-like tap adds. */
    private static final int FREE_LIKES = 100;
    private static final int FREE_SUPER_LIKES = 10;
    /** Longest side of the small, middle and large photo the app asks for ("img_s", "img_m", "img_l"). */
    private static final String[] SIZES = {"s", "m", "l"};
    private static final int[] SIDES = {150, 450, 900};
    private static final String[] IMAGE_KEYS = {"fateHeadimgUrl", "fateImgUrl_1", "fateImgUrl_2", "fateImgUrl_3",
            "fateImgUrl_4", "fateImgUrl_5"};

    private final Store store;

    private FateEndpoints(Store store) {
        this.store = store;
    }

    static void addAll(WePrayServer server) {
        final FateEndpoints e = new FateEndpoints(server.store);

        // status 0 not joined, 1 setting up the profile, 2 active, 9 locked
        server.add("app_function_fate/registerFate", p -> {
            JSONObject u = e.user(p.get("userInfoId"));
            if (u == null) {
                return fail(404, "This account does not exist.");
            }
            if ("0".equals(u.getString("useFateStatus"))) {
                u.put("useFateStatus", "1").put("fateLikeNum", String.valueOf(START_LIKES))
                        .put("fateSuperLikeNum", String.valueOf(START_SUPER_LIKES)).put("updateDate", now());
            } else if (!"1".equals(u.getString("useFateStatus")) && !"2".equals(u.getString("useFateStatus"))) {
                return fail(403, "Fate is locked for this account.");
            }
            return one(record(u));
        });
        server.add("app_function_fate/testUploadFile", p -> {
            JSONObject u = e.user(p.get("userInfoId"));
            if (u == null) {
                return fail(404, "This account does not exist.");
            }
            for (int i = 0; i < IMAGE_KEYS.length; i++) {
                String photo = p.get("image_" + i);
                boolean has = photo != null && !photo.isEmpty();
                if (has) {
                    e.putPhoto(u.getString("userInfoId"), "f_" + i + "_img.jpg", Base64.getMimeDecoder().decode(photo));
                }
                u.put(IMAGE_KEYS[i], has ? "f_" + i + "_img.jpg" : "");
            }
            u.put("updateDate", now());
            return one(record(u));
        });
        server.add("app_function_fate/setFateNewImageUploadFinish", p -> {
            JSONObject u = e.user(p.get("userInfoId"));
            if (u == null) {
                return fail(404, "This account does not exist.");
            }
            for (String key : IMAGE_KEYS) {
                String name = p.get(key) == null ? "" : p.get(key);
                if (!name.isEmpty() && e.store.file("wepray_img/user_info/" + u.getString("userInfoId") + "/" + name) == null) {
                    return fail(404, "A photo of the profile was not uploaded.");
                }
            }
            if (p.get(IMAGE_KEYS[0]) == null || p.get(IMAGE_KEYS[0]).isEmpty()) {
                return fail(204, "Please add at least one photo.");
            }
            for (String key : IMAGE_KEYS) {
                u.put(key, p.get(key) == null ? "" : p.get(key));
            }
            if ("1".equals(u.getString("useFateStatus"))) {
                u.put("useFateStatus", "2");
            }
            u.put("updateDate", now());
            return one(record(u));
        });
        server.add("app_function_fate/getFate", p -> {
            JSONObject me = e.user(p.get("userInfoId"));
            if (me == null) {
                return fail(404, "This account does not exist.");
            }
            // no one left to show: the app shows its "empty" picture
            List<JSONObject> cards = e.cards(me, p);
            return cards.isEmpty() ? fail(204, "No one new matches your filters.") : items(cards);
        });
        server.add("app_function_fate/setFate", p -> e.judge(p));
        server.add("app_function_fate/getFreeLike", p -> {
            JSONObject u = e.user(p.get("userInfoId"));
            if (u == null || !"9".equals(u.getString("gm"))) {
                return fail(403, "Only a GM account gets free likes.");
            }
            add(u, "fateLikeNum", FREE_LIKES);
            add(u, "fateSuperLikeNum", FREE_SUPER_LIKES);
            return one(record(u));
        });
    }

    private JSONObject user(String id) {
        return store.find("user", "userInfoId", id);
    }

    /**
     * Active users the asker has not judged yet, of the wanted gender ("3" both), age (maxAge 999 no
     * limit) and distance in km (1000000 no limit), at most num; each with the distance in metres
     * and what that user already did to the asker (mytype, mytypeContent).
     */
    private List<JSONObject> cards(JSONObject me, Map<String, String> p) throws Exception {
        String myId = me.getString("userInfoId");
        int minAge = Integer.parseInt(p.get("minAge"));
        int maxAge = Integer.parseInt(p.get("maxAge"));
        double metres = Double.parseDouble(p.get("distance")) * 1000;
        String gender = p.get("gender");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : rows(store, "user")) {
            String id = u.getString("userInfoId");
            int age = Integer.parseInt(u.getString("userAge"));
            int distance = distance(me, u);
            if (id.equals(myId) || !"2".equals(u.getString("useFateStatus")) || judgement(myId, id) != null
                    || !("3".equals(gender) || u.getString("userGender").equals(gender))
                    || age < minAge || age > maxAge || distance > metres) {
                continue;
            }
            JSONObject theirs = judgement(id, myId);
            list.add(record(u).put("fateDistance", String.valueOf(distance))
                    .put("mytype", theirs == null ? "0" : theirs.getString("fateType"))
                    .put("mytypeContent", theirs == null ? "" : theirs.getString("content")));
            if (list.size() == Integer.parseInt(p.get("num"))) {
                break;
            }
        }
        return list;
    }

    /**
     * Stores a like (7), super like (9) or dislike (0), spending one of the asker's likes or super
     * likes and counting a like the target got; a like back to one who liked the asker is a match:
     * item[0].success "true" with the partner in user.
     */
    private JSONObject judge(Map<String, String> p) throws Exception {
        JSONObject me = user(p.get("userInfoId"));
        JSONObject target = user(p.get("targetId"));
        String type = p.get("fateType");
        if (me == null || target == null || me == target) {
            return fail(404, "This account does not exist.");
        }
        if (!type.equals("0") && !type.equals("7") && !type.equals("9")) {
            return fail(400, "Unknown fate type.");
        }
        if (judgement(me.getString("userInfoId"), target.getString("userInfoId")) != null) {
            return fail(409, "This user was already judged.");
        }
        String counter = type.equals("9") ? "fateSuperLikeNum" : "fateLikeNum";
        if (!type.equals("0") && Integer.parseInt(me.getString(counter)) <= 0) {
            return fail(402, type.equals("9") ? "No super likes left." : "No likes left.");
        }
        String content = type.equals("9") && p.get("content") != null ? p.get("content") : "";
        store.table("fate").put(new JSONObject().put("fateId", String.valueOf(store.newId()))
                .put("userInfoId", me.getString("userInfoId")).put("targetId", target.getString("userInfoId"))
                .put("fateType", type).put("content", content.substring(0, Math.min(30, content.length())))
                .put("createDate", now()));
        JSONObject result = new JSONObject().put("success", "false").put("user", new JSONArray());
        if (!type.equals("0")) {
            add(me, counter, -1);
            add(target, "fateGetLikeNum", 1);
            JSONObject theirs = judgement(target.getString("userInfoId"), me.getString("userInfoId"));
            if (theirs != null && !theirs.getString("fateType").equals("0")) {
                result.put("success", "true").getJSONArray("user").put(record(target));
            }
        }
        return items(Collections.singletonList(result));
    }

    /** What user from did to user to, or null. */
    private JSONObject judgement(String from, String to) throws Exception {
        for (JSONObject f : rows(store, "fate")) {
            if (f.getString("userInfoId").equals(from) && f.getString("targetId").equals(to)) {
                return f;
            }
        }
        return null;
    }

    /** Metres between two users' last positions (great circle). */
    private static int distance(JSONObject a, JSONObject b) throws Exception {
        double lat1 = Math.toRadians(Double.parseDouble(a.getString("userLatitude")));
        double lat2 = Math.toRadians(Double.parseDouble(b.getString("userLatitude")));
        double dLon = Math.toRadians(Double.parseDouble(b.getString("userLongitude")) - Double.parseDouble(a.getString("userLongitude")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** Keeps an uploaded photo under its name and, scaled down, under its "img_s/m/l" names. */
    private void putPhoto(String userId, String name, byte[] data) throws Exception {
        String dir = "wepray_img/user_info/" + userId + "/";
        store.putFile(dir + name, data);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        for (int i = 0; i < SIZES.length && image != null; i++) {
            double scale = Math.min(1, SIDES[i] / (double) Math.max(image.getWidth(), image.getHeight()));
            int w = Math.max(1, (int) (image.getWidth() * scale));
            int h = Math.max(1, (int) (image.getHeight() * scale));
            BufferedImage sized = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = sized.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(sized, "png", out);
            store.putFile(dir + name.replace("img", "img_" + SIZES[i]), out.toByteArray());
        }
    }

    private static void add(JSONObject row, String key, int more) throws Exception {
        row.put(key, String.valueOf(Integer.parseInt(row.getString(key)) + more));
    }
}
