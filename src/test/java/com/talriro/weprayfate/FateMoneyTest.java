/*
 * Follows Mei buying a package from the my tab. Top up lists the packages the backend serves, and
 * Popular then Buy now start WXPayEntryActivity with an order of 35 held by WePraySystem. Until
 * the gateway reports payment, her like count stays 10 and the stored order has status 0. A notify
 * call with TRADE_SUCCESS for that order then returns success and brings her to 40 likes and 12
 * super likes.
 */
package com.talriro.weprayfate;

import android.content.Intent;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.OrderPayItem;
import com.talriro.server.Store;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import static com.talriro.weprayfate.FateHelp.enterFate;
import static com.talriro.weprayfate.FateHelp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mei buys a package of likes and super likes: the packages come from the backend, the chosen one
 * goes to the pay page as an order, and only the gateway's report of a paid order adds the likes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FateMoneyTest {

    private final AppHost host = new AppHost();
    /**
     * Shortcut to the backend's tables for the row reads below.
     */
    private final Store store = host.server.store;

    @Test
    public void boughtLikesCountOnlyOncePaid() throws Exception {
        MainActivity activity = enterFate(host);
        tab(host, activity, 2);
        host.click(activity, "Top up");
        host.waitFor(activity, "Premium");
        assertNotNull(AppHost.find(activity, "Starter"));

        host.click(activity, "Popular");
        host.click(activity, "Buy now");
        // Robolectric does not start the pay page, so the check waits for the next intent the
        // application queued and compares its component's class name.
        assertTrue(host.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        OrderPayItem order = WePraySystem.getOrderPay();
        assertEquals("Popular", order.getProductName());
        assertEquals(35.0, order.getPayTotalPrice(), 0.001);
        // Read once, before payment; the asserts after the notify call read this same object.
        JSONObject mei = store.find("user", "userInfoId", "11");
        assertEquals("10", mei.getString("fateLikeNum"));
        // The app's order id has a trailing "11" that the stored orderId lacks, so it is removed
        // before the lookup; an id not ending in 11 is left unchanged. Status is 0 before any
        // report.
        assertEquals("0", store.find("friendsOrder", "orderId", order.getOrderId().replaceFirst("11$", "")).getString("orderStatus"));

        // the gateway reports the order paid
        Map<String, String> notify = new HashMap<>();
        // The notification carries the app's full order id, with the 11, and the same 35 that was
        // charged.
        notify.put("out_trade_no", order.getOrderId());
        notify.put("total_amount", "35.00");
        notify.put("trade_no", "T1");
        notify.put("trade_status", "TRADE_SUCCESS");
        // The endpoint answers with the plain string "success", not JSON, so the result is
        // compared as a string.
        assertEquals("success", host.server.call("app_function_general/alipay_notify_app_friends", notify));
        // 10 likes before payment plus 30 from the package gives 40.
        assertEquals("40", mei.getString("fateLikeNum"));
        assertEquals("12", mei.getString("fateSuperLikeNum"));
    }
}
