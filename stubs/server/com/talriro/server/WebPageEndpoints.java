package com.talriro.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.talriro.server.ShellEndpoints.one;
import static com.talriro.server.ShellEndpoints.rows;
import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.items;
import static com.talriro.server.WePrayServer.now;
import static com.talriro.server.WePrayServer.reply;

/**
 * Part of the backend replacement (see WePrayServer).
 * Endpoints the shop, wall and temple web pages call from their scripts (the app hosts the pages
 * and only hears back through their bridge calls): products and shop orders with the delivery
 * address, wall posts with their pictures, likes, comments and the notices these leave the
 * author, and the temple list and detail.
 * Kept: shopOrder (orderStatus "0" until a gateway notify), shopAddress, wall, wallComment,
 * wallLike, wallNotice (readStatus 0 unread).
 */
final class WebPageEndpoints {

    private WebPageEndpoints() {
    }

    static void addAll(WePrayServer server) {
        final Store store = server.store;

        // shop
        server.add("app_function_shop/getProductList", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject product : rows(store, "product")) {
                if (p.get("templeId") == null || product.getString("templeId").equals(p.get("templeId"))) {
                    list.add(product);
                }
            }
            return items(list);
        });
        server.add("app_function_shop/getProductDetail", p -> {
            JSONObject product = store.find("product", "pId", p.get("pId"));
            return product == null ? fail(404, "This product is no longer sold.") : one(product);
        });
        server.add("app_function_shop/setShopAddress", p -> {
            if (store.find("user", "userInfoId", p.get("userInfoId")) == null) {
                return fail(404, "This account does not exist.");
            }
            if (empty(p.get("receiverName")) || empty(p.get("receiverPhone")) || empty(p.get("receiverAddress"))) {
                return fail(400, "Please fill in the name, phone and address.");
            }
            JSONObject address = store.find("shopAddress", "userInfoId", p.get("userInfoId"));
            if (address == null) {
                address = new JSONObject().put("userInfoId", p.get("userInfoId"));
                store.table("shopAddress").put(address);
            }
            address.put("receiverName", p.get("receiverName")).put("receiverPhone", p.get("receiverPhone"))
                    .put("receiverAddress", p.get("receiverAddress")).put("updateDate", now());
            return reply(200, new JSONObject().put("msg", "Address saved."));
        });
        // an order of qty of one product, sent to the buyer's saved address; paid through the app
        server.add("app_function_shop/addShopOrder", p -> {
            JSONObject product = store.find("product", "pId", p.get("pId"));
            JSONObject address = store.find("shopAddress", "userInfoId", p.get("userInfoId"));
            int qty = p.get("qty") == null ? 1 : Integer.parseInt(p.get("qty"));
            if (product == null || qty < 1) {
                return fail(404, "This product is no longer sold.");
            }
            if (address == null) {
                return fail(400, "Please add a delivery address first.");
            }
            String total = String.format(Locale.US, "%.2f", Double.parseDouble(product.getString("productPrice")) * qty);
            JSONObject order = new JSONObject().put("orderId", store.orderId("S")).put("userInfoId", p.get("userInfoId"))
                    .put("pId", product.getString("pId")).put("productName", product.getString("productName"))
                    .put("qty", String.valueOf(qty)).put("totalPrice", total)
                    .put("orderDesc", product.getString("productName") + " x" + qty)
                    .put("receiverName", address.getString("receiverName")).put("receiverPhone", address.getString("receiverPhone"))
                    .put("receiverAddress", address.getString("receiverAddress")).put("orderStatus", "0").put("createDate", now());
            store.table("shopOrder").put(order);
            return one(order);
        });

        // wall
        server.add("app_function_wall/getWallList", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject post : rows(store, "wall")) {
                if (p.get("personId") == null || post.getString("userInfoId").equals(p.get("personId"))) {
                    list.add(post);
                }
            }
            Collections.reverse(list);
            return items(list);
        });
        server.add("app_function_wall/addWallPost", p -> {
            JSONObject user = store.find("user", "userInfoId", p.get("userInfoId"));
            if (user == null) {
                return fail(404, "Please sign in to post.");
            }
            if (empty(p.get("wallContent")) && empty(p.get("wallImg"))) {
                return fail(400, "Write something or add a picture.");
            }
            String id = String.valueOf(store.newId());
            JSONArray pictures = new JSONArray();
            if (!empty(p.get("wallImg"))) {
                // the pictures the app handed the page (getImage), comma-separated base64
                for (String picture : p.get("wallImg").split(",")) {
                    String path = "wepray_img/wall/" + id + "/" + pictures.length() + ".jpg";
                    store.putFile(path, Base64.getMimeDecoder().decode(picture));
                    pictures.put(path);
                }
            }
            JSONObject post = new JSONObject().put("wallId", id).put("userInfoId", user.getString("userInfoId"))
                    .put("userNickname", user.getString("userFateNickname")).put("wallContent", empty(p.get("wallContent")) ? "" : p.get("wallContent"))
                    .put("wallImg", pictures).put("upvotes", "0").put("commentNum", "0").put("createDate", now());
            store.table("wall").put(post);
            return reply(200, new JSONObject().put("msg", "Your post is on the wall.").put("item", new JSONArray().put(post)));
        });
        // a like from each user at most once; a second call takes it back
        server.add("app_function_wall/likeWallPost", p -> {
            JSONObject post = store.find("wall", "wallId", p.get("wallId"));
            if (post == null || store.find("user", "userInfoId", p.get("userInfoId")) == null) {
                return fail(404, "This post was removed.");
            }
            JSONArray likes = store.table("wallLike");
            int change = 1;
            for (int i = 0; i < likes.length(); i++) {
                JSONObject like = likes.getJSONObject(i);
                if (like.getString("wallId").equals(p.get("wallId")) && like.getString("userInfoId").equals(p.get("userInfoId"))) {
                    likes.remove(i);
                    change = -1;
                    break;
                }
            }
            if (change == 1) {
                likes.put(new JSONObject().put("wallId", p.get("wallId")).put("userInfoId", p.get("userInfoId")));
                notice(store, post, p.get("userInfoId"), "like");
            }
            post.put("upvotes", String.valueOf(Integer.parseInt(post.getString("upvotes")) + change));
            return reply(200, new JSONObject().put("upvotes", post.getString("upvotes")));
        });
        server.add("app_function_wall/addWallComment", p -> {
            JSONObject post = store.find("wall", "wallId", p.get("wallId"));
            JSONObject user = store.find("user", "userInfoId", p.get("userInfoId"));
            if (post == null || user == null) {
                return fail(404, "This post was removed.");
            }
            if (empty(p.get("content"))) {
                return fail(400, "Write a comment first.");
            }
            store.table("wallComment").put(new JSONObject().put("commentId", String.valueOf(store.newId()))
                    .put("wallId", post.getString("wallId")).put("userInfoId", user.getString("userInfoId"))
                    .put("userNickname", user.getString("userFateNickname")).put("content", p.get("content")).put("createDate", now()));
            post.put("commentNum", String.valueOf(Integer.parseInt(post.getString("commentNum")) + 1));
            notice(store, post, user.getString("userInfoId"), "comment");
            return reply(200, new JSONObject().put("msg", "Comment sent."));
        });
        server.add("app_function_wall/removeWallPost", p -> {
            JSONObject post = store.find("wall", "wallId", p.get("wallId"));
            if (post == null || !post.getString("userInfoId").equals(p.get("userInfoId"))) {
                return fail(403, "Only the author can remove a post.");
            }
            JSONArray posts = store.table("wall");
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i) == post) {
                    posts.remove(i);
                    break;
                }
            }
            return reply(200, new JSONObject().put("msg", "Post removed."));
        });
        // the author's notices, now read (the tab bar's wall dot counts the unread ones)
        server.add("app_function_wall/getWallNotice", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : rows(store, "wallNotice")) {
                if (n.getString("userInfoId").equals(p.get("userInfoId"))) {
                    list.add(new JSONObject(n.toString()));
                    n.put("readStatus", "1");
                }
            }
            return items(list);
        });

        // temples
        server.add("app_function_temple/getTempleList", p -> {
            String word = p.get("keyword") == null ? "" : p.get("keyword").toLowerCase(Locale.ROOT);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : rows(store, "temple")) {
                String where = (t.getString("templeName") + " " + t.getString("prefecturalName") + " "
                        + t.getString("districtName") + " " + t.getString("templeAddress")).toLowerCase(Locale.ROOT);
                if ("1".equals(t.getString("templePublicStatus")) && where.contains(word)) {
                    list.add(t);
                }
            }
            return items(list);
        });
        // each visit of a detail counts as a click, which ranks the hot temples
        server.add("app_function_temple/getTempleDetail", p -> {
            JSONObject t = store.find("temple", "templeId", p.get("templeId"));
            if (t == null || !"1".equals(t.getString("templePublicStatus"))) {
                return fail(404, "This temple is not open to prayers.");
            }
            t.put("templeCTR", String.valueOf(Integer.parseInt(t.getString("templeCTR")) + 1));
            return one(t);
        });
    }

    /** A notice for the post's author, unless the author acted on the own post. */
    private static void notice(Store store, JSONObject post, String fromId, String type) throws Exception {
        if (!post.getString("userInfoId").equals(fromId)) {
            store.table("wallNotice").put(new JSONObject().put("userInfoId", post.getString("userInfoId"))
                    .put("wallId", post.getString("wallId")).put("fromId", fromId).put("noticeType", type)
                    .put("readStatus", "0").put("createDate", now()));
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
