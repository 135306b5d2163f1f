/*
 * Plays a shop payment end to end. A user and an order are created through the host's backend
 * calls, and the shop WebView's toPayShopOrder bridge opens WXPayEntryActivity. The tests then
 * check the screen's texts and the shopOrder row. One test leaves the order unpaid after choosing
 * both methods. The other sends the gateway's XML notify to the backend and then hands a
 * successful PayResp to a fresh pay screen. payInShop fills the host, main and order fields that
 * each test uses afterwards, so it must run first.
 */
package com.talriro.wepray.wxapi;

import android.content.Intent;

import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Paying a shop order: the shop page hands the order to the app (PAY_MONEY); the pay screen lists
 * WeChat Pay and Alipay and asks the backend whether the order is paid, which only the payment
 * gateway's notify makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    private AppHost host;
    private MainActivity main;
    /**
     * The first item of the addShopOrder reply; its orderId ties the pay screen, the notify and
     * the shopOrder row together.
     */
    private JSONObject order;

    /** A signed-in user orders two peace lamps on the shop page, which hands the order to the app. */
    private ActivityController<WXPayEntryActivity> payInShop() throws Exception {
        host = new AppHost();
        // One parameter map serves both backend calls: the address keys stay in it when pId and
        // qty are added for the order.
        Map<String, String> p = new HashMap<>();
        p.put("userInfoId", String.valueOf(host.login("pia")));
        p.put("receiverName", "Pia");
        p.put("receiverPhone", "0912345678");
        p.put("receiverAddress", "No. 1, Temple Rd.");
        host.server.call("app_function_shop/setShopAddress", p);
        p.put("pId", "31");
        p.put("qty", "2");
        // The order comes back as data.item[0] of the addShopOrder reply.
        order = ((JSONObject) host.server.call("app_function_shop/addShopOrder", p))
                .getJSONObject("data").getJSONArray("item").getJSONObject(0);
        // Launched without extras, the main activity must reach the home page before the shop page
        // is opened.
        main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        host.page(WePrayItemPage.SHOP.getValue());
        // Calls the shop page's JavaScript bridge on the first WebView with the order id, total
        // and description, the way the web shop does when the user pays.
        host.js(AppHost.webViews(main).get(0), "toPayShopOrder", order.getString("orderId"),
                order.getString("totalPrice"), order.getString("orderDesc"));
        // started returns the controller of the pay activity the app started, or null if none was
        // started.
        ActivityController<WXPayEntryActivity> pay = host.started(WXPayEntryActivity.class);
        assertNotNull("the pay screen opens", pay);
        host.run(1000);
        return pay;
    }

    @Test
    public void weChatPayWithoutWeChatLeavesAlipayAndTheOrderStaysUnpaid() throws Exception {
        WXPayEntryActivity pay = payInShop().get();
        List<String> texts = AppHost.texts(pay);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Payment", "WeChat Pay", "Alipay")));
        assertTrue(!texts.contains("Payment successful"));

        host.click(pay, "WeChat Pay");
        // Choosing WeChat Pay first must not block Alipay, which then ends in "Payment error".
        host.click(pay, "Alipay");
        assertTrue("Alipay still answers", host.await(() -> AppHost.texts(pay).contains("Payment error")));
        texts = AppHost.texts(pay);
        assertTrue(!texts.contains("Payment successful"));
        // Neither method changed the order: its shopOrder row still has orderStatus "0".
        assertEquals("0", host.server.store.find("shopOrder", "orderId", order.getString("orderId")).getString("orderStatus"));
    }

    @Test
    public void paidShownOnceAfterTheGatewayNotify() throws Exception {
        ActivityController<WXPayEntryActivity> first = payInShop();
        assertTrue(!AppHost.texts(first.get()).contains("Payment successful"));
        // Pausing and stopping the first screen stands for leaving the app for WeChat.
        first.pause().stop();

        // WeChat Pay's server notifies the backend; WeChat then returns to a new pay screen
        Map<String, String> notify = new HashMap<>();
        // The notify body is the XML WeChat Pay sends, with both codes SUCCESS and out_trade_no
        // set to the order id, which identifies the order to the backend.
        notify.put("body", "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><out_trade_no>"
                + order.getString("orderId") + "</out_trade_no><total_fee>40000</total_fee><transaction_id>4200</transaction_id></xml>");
        host.server.call("app_function_general/payNotifyShop", notify);
        // The returning screen is only created, so onResp runs before start and resume, and both
        // the answer and the resume each start a check.
        ActivityController<WXPayEntryActivity> back = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(main, WXPayEntryActivity.class)).create();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        back.get().onResp(resp);
        back.start().resume().visible();
        // both checks (WeChat's answer, the resume) get their reply
        assertTrue(host.await(() -> AppHost.texts(back.get()).contains("Payment successful")));
        host.run(5000);
        List<String> texts = AppHost.texts(back.get());
        // Two checks get a reply, yet the success text must appear exactly once.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Payment successful"));

        host.click(back.get(), "OK");
        // OK finishes the pay screen and brings the main activity to the MY page.
        assertTrue(back.get().isFinishing());
        assertNotNull("my page with the order", host.awaitPage(main, WePrayItemPage.MY.getValue()));
    }
}
