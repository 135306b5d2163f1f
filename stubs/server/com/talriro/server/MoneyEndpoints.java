package com.talriro.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.talriro.server.ShellEndpoints.one;
import static com.talriro.server.ShellEndpoints.pick;
import static com.talriro.server.ShellEndpoints.rows;
import static com.talriro.server.WePrayServer.fail;
import static com.talriro.server.WePrayServer.items;
import static com.talriro.server.WePrayServer.now;
import static com.talriro.server.WePrayServer.reply;

/**
 * Part of the backend replacement (see WePrayServer).
 * Endpoints of the money and issue pages: the shake-for-money game, shares of money pages, and the
 * temple the issue page's shake draws (the money page's questions are PrayEndpoints').
 * A user plays one round per money package: its prize is drawn by weight from the catalogue's
 * moneyPrize rows when the round opens, each shake is counted until the round is over (the
 * prize's count, or the limit when there is no prize), and a won amount becomes a borrow order
 * (moneyOrder, unpaid until repaid).
 * Kept from requests: distribution (a round, as WePrayMoneyItem reads it, plus moneyPrizeId,
 * leaveDate and the borrowOrderId it won), moneyShare (shareCount per userInfoId and
 * moneySignId), moneyOrder.
 */
final class MoneyEndpoints {

    /** A round, as WePrayMoneyItem.setAllInfoToArray reads it. */
    private static final String[] ROUND_KEYS = {"distributionId", "moneyId", "moneyPid", "userInfoId", "distributionCount",
            "distributionCountResult", "distributionResult", "distributionLimit", "createDate", "updateDate", "receiveStatus"};

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private MoneyEndpoints(Store store) {
        this.store = store;
    }

    static void addAll(WePrayServer server) {
        final MoneyEndpoints e = new MoneyEndpoints(server.store);
        final Store store = server.store;

        // the money game
        server.add("app_function_money/getPlayResult", p -> {
            String userId = p.get("userInfoId");
            if (store.find("user", "userInfoId", userId) == null) {
                return fail(404, "This account does not exist.");
            }
            JSONObject round = null;
            for (JSONObject d : rows(store, "distribution")) {
                if (d.getString("userInfoId").equals(userId) && d.getString("moneyId").equals(p.get("moneyId"))) {
                    round = d;
                }
            }
            if (round == null) {
                JSONObject prize = e.draw(p.get("moneyId"));
                if (prize == null) {
                    return fail(404, "No such lucky money.");
                }
                String now = now();
                round = new JSONObject().put("distributionId", String.valueOf(store.newId())).put("moneyId", prize.getString("moneyId"))
                        .put("moneyPid", prize.getString("moneyPid")).put("userInfoId", userId).put("distributionCount", "0")
                        .put("distributionCountResult", prize.getString("distributionCountResult"))
                        .put("distributionResult", prize.getString("distributionResult"))
                        .put("distributionLimit", prize.getString("distributionLimit")).put("createDate", now).put("updateDate", now)
                        .put("receiveStatus", "0").put("moneyPrizeId", prize.getString("moneyPrizeId"));
                store.table("distribution").put(round);
            }
            return one(pick(round, ROUND_KEYS));
        });
        server.add("app_function_money/updatePlayCount", p -> {
            JSONObject round = store.find("distribution", "distributionId", p.get("distributionId"));
            if (round == null) {
                return fail(404, "No such round.");
            }
            if (over(round)) {
                return fail(409, "No shakes left in this round.");
            }
            round.put("distributionCount", String.valueOf(Integer.parseInt(round.getString("distributionCount")) + 1))
                    .put("updateDate", now());
            return one(pick(round, ROUND_KEYS));
        });
        server.add("app_function_money/setPlayResultFinish", p -> {
            JSONObject round = store.find("distribution", "distributionId", p.get("distributionId"));
            if (round == null) {
                return fail(404, "No such round.");
            }
            if (!over(round)) {
                return fail(409, "Keep shaking: the round is not over.");
            }
            if ("0".equals(round.getString("receiveStatus"))) {
                round.put("receiveStatus", "1").put("updateDate", now());
                if (Integer.parseInt(round.getString("distributionResult")) != 0) {
                    JSONObject order = new JSONObject().put("borrowOrderId", store.orderId("M")).put("userInfoId", round.getString("userInfoId"))
                            .put("moneyId", round.getString("moneyId")).put("distributionId", round.getString("distributionId"))
                            .put("money", round.getString("distributionResult")).put("templeName", e.templeName(round.getString("moneyPid")))
                            .put("orderStatus", "0").put("createDate", now());
                    store.table("moneyOrder").put(order);
                    round.put("borrowOrderId", order.getString("borrowOrderId"));
                }
            }
            JSONObject order = store.find("moneyOrder", "borrowOrderId", round.optString("borrowOrderId", null));
            return items(order == null ? Collections.emptyList()
                    : Collections.singletonList(pick(order, new String[]{"borrowOrderId", "templeName"})));
        });
        server.add("app_function_money/updateLeaveDate", p -> {
            JSONObject round = store.find("distribution", "distributionId", p.get("distributionId"));
            if (round == null) {
                return fail(404, "No such round.");
            }
            round.put("leaveDate", now());
            return items(Collections.emptyList());
        });
        server.add("app_function_money/updateShareCount", p -> {
            String id = p.get("moneySignId");
            if (id == null || id.isEmpty()) {
                return fail(400, "Nothing to count.");
            }
            JSONObject share = null;
            for (JSONObject s : rows(store, "moneyShare")) {
                if (s.getString("userInfoId").equals(p.get("userInfoId")) && s.getString("moneySignId").equals(id)) {
                    share = s;
                }
            }
            if (share == null) {
                share = new JSONObject().put("userInfoId", p.get("userInfoId")).put("moneySignId", id).put("shareCount", "0");
                store.table("moneyShare").put(share);
            }
            share.put("shareCount", String.valueOf(Integer.parseInt(share.getString("shareCount")) + 1)).put("updateDate", now());
            return reply(200, null);
        });

        // the issue page's shake: any public temple
        server.add("app_function_general/getIssueTemple", p -> {
            List<JSONObject> temples = new ArrayList<>();
            for (JSONObject t : rows(store, "temple")) {
                if ("1".equals(t.getString("templePublicStatus"))) {
                    temples.add(t);
                }
            }
            return temples.isEmpty() ? fail(204, "No temple.")
                    : reply(200, new JSONObject().put("item", temples.get(e.random.nextInt(temples.size()))));
        });
    }

    /** Over when the prize's count is reached, or the limit when there is no prize. */
    private static boolean over(JSONObject round) throws Exception {
        int count = Integer.parseInt(round.getString("distributionCount"));
        boolean prize = Integer.parseInt(round.getString("distributionResult")) != 0;
        return count >= Integer.parseInt(round.getString(prize ? "distributionCountResult" : "distributionLimit"));
    }

    /** One of the package's prizes, drawn by weight; null if the package has none. */
    private JSONObject draw(String moneyId) throws Exception {
        List<JSONObject> prizes = new ArrayList<>();
        int total = 0;
        for (JSONObject prize : rows(store, "moneyPrize")) {
            if (prize.getString("moneyId").equals(moneyId)) {
                prizes.add(prize);
                total += Integer.parseInt(prize.getString("weight"));
            }
        }
        int at = total > 0 ? random.nextInt(total) : 0;
        for (JSONObject prize : prizes) {
            at -= Integer.parseInt(prize.getString("weight"));
            if (at < 0) {
                return prize;
            }
        }
        return null;
    }

    /** The temple selling the package's product, "" if unknown. */
    private String templeName(String pid) {
        JSONObject product = store.find("product", "pId", pid);
        return product == null ? "" : product.optString("templeName");
    }
}
