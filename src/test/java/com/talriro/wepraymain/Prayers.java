package com.talriro.wepraymain;

import com.talriro.server.WePrayServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Prayers placed and paid on the backend, as the pray page posts an order and the payment gateway
 * then reports it paid: a Peace lamp at Longshan Temple, public, for the named people.
 */
final class Prayers {

    private Prayers() {
    }

    /** Places and pays one prayer of the user for the given people; returns its order id. */
    static String pray(WePrayServer server, int userId, String text, String... people) throws Exception {
        JSONArray targets = new JSONArray();
        for (String name : people) {
            targets.put(new JSONObject().put("targetId", 0).put("targetName", name).put("addressContent", "")
                    .put("birthdayContent", "1950-3-1").put("realName", "").put("prayWord", "Health and long life")
                    .put("deathContent", ""));
        }
        String total = String.format(java.util.Locale.US, "%.2f", 100.0 * people.length);
        Map<String, String> p = new HashMap<>();
        p.put("prayCategoryid", "1");
        p.put("templeid", "21");
        p.put("prayManId", String.valueOf(userId));
        p.put("prayItemid", "31");
        p.put("pid", "31");
        p.put("qty", String.valueOf(people.length));
        p.put("content", text);
        p.put("targetUrl", "");
        p.put("public", "0");
        p.put("targetArray", targets.toString());
        p.put("couponTotalPrice", total);
        p.put("haveCoupon", "0");
        String orderId = ((JSONObject) server.call("app_function_pray/addPrayOrder", p)).getJSONObject("data")
                .getJSONArray("item").getJSONObject(0).getString("blessOrderId");
        Map<String, String> paid = new HashMap<>();
        paid.put("trade_status", "TRADE_SUCCESS");
        paid.put("out_trade_no", orderId);
        paid.put("total_amount", total);
        paid.put("trade_no", "T" + orderId);
        server.call("app_function_general/alipay_notify_app_pray", paid);
        return orderId;
    }
}
