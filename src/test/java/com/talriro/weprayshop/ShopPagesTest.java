/*
 * Walks a signed-in user through the shop with an AppHost. Each test logs a user in, launches
 * MainActivity, waits for the home page and then switches to the shop's loading page. The pages'
 * scripts are replaced by direct bridge calls on the activity's WebViews, picked by index, and the
 * backend requests those pages would make go straight to host.server. Results are read from the
 * last URL each WebView loaded, the next activity started, the texts on screen and the order held
 * in WePraySystem. The second test cuts the network before the loading page opens and restores it
 * before Retry.
 */
package com.talriro.weprayshop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop: its loading page, then the shop's web pages calling the app as their scripts would:
 * an outside page, a product's detail, checkout, the delivery address, and the order handed to
 * the pay screen; back then leaves level by level.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    @Test
    public void productCheckoutAddressAndPay() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("sol");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        host.page(WePrayItemPage.SHOPLOADING.getValue());
        assertNotNull(host.awaitPage(main, WePrayItemPage.SHOP.getValue()));
        List<WebView> webs = AppHost.webViews(main);
        // Index 0 of AppHost.webViews is the shop's index page, and the later checks use indexes
        // 1, 5, 6 and 7, so every assertion below depends on the order that list comes back in.
        assertTrue(url(webs.get(0)).endsWith("/wepray_web/shop/index.html"));
        // an outside page opens in an outside app, never under the bridge, and the shop stays home
        host.js(webs.get(0), "loadPage", "external", "https://partner.example/tea", "");
        assertEquals("https://partner.example/tea", shadowOf(main).getNextStartedActivity().getDataString());
        // Index 1 staying hidden is how the test checks that the outside link did not open inside
        // the app's own web view.
        assertTrue(!webs.get(1).isShown());

        // Product 31's detail loads on index 5 with pId=31 in its query, and it is checked only
        // after the host has run 2500.
        host.js(webs.get(0), "shopToProductDetail", "31");
        host.run(2500);
        assertTrue(url(webs.get(5)).endsWith("/wepray_web/shop/item_detail_ajax.html?pId=31"));
        assertTrue(webs.get(5).isShown());
        // Checkout and then the address page each open one level deeper, at indexes 6 and 7, and
        // the title on screen ("Checkout", then "Delivery address") shows which level is on top.
        host.js(webs.get(5), "loadPage", "check_out_by_product", "check_out.html?pId=31&qty=2", "");
        assertTrue(url(webs.get(6)).endsWith("/wepray_web/shop/check_out.html?pId=31&qty=2"));
        assertTrue(AppHost.texts(main).contains("Checkout"));
        host.js(webs.get(6), "loadPage", "address", "address.html", "");
        assertTrue(AppHost.texts(main).contains("Delivery address"));

        // the address page saves the address, the checkout page then orders
        Map<String, String> p = new HashMap<>();
        // The address is saved under the id that login returned. The same map is reused for the
        // order, so the order request also carries these receiver fields.
        p.put("userInfoId", String.valueOf(me));
        p.put("receiverName", "Sol");
        p.put("receiverPhone", "0912000111");
        p.put("receiverAddress", "No. 5, Harbour Rd.");
        host.server.call("app_function_shop/setShopAddress", p);
        // Status "200" from the address page drops back to checkout and reloads it, so the
        // checkout web view's last URL becomes a location.reload script instead of a page address.
        host.js(webs.get(7), "shopSetAddressDone", "200");
        assertTrue(AppHost.texts(main).contains("Checkout"));
        assertEquals("javascript:location.reload(true)", url(webs.get(6)));
        p.put("pId", "31");
        p.put("qty", "2");
        // The order id, total and description come from the first entry of data.item in the
        // backend's answer and are passed unchanged to toPayShopOrder, so the pay screen's order
        // can be matched against the backend's.
        JSONObject order = ((JSONObject) host.server.call("app_function_shop/addShopOrder", p))
                .getJSONObject("data").getJSONArray("item").getJSONObject(0);
        host.js(webs.get(6), "toPayShopOrder", order.getString("orderId"), order.getString("totalPrice"), order.getString("orderDesc"));
        assertNotNull("the pay screen", host.started(WXPayEntryActivity.class));
        // The order given to the pay screen is also kept in WePraySystem, where its id and its
        // type of 3 are checked.
        assertEquals(order.getString("orderId"), WePraySystem.getOrderPay().getOrderId());
        assertEquals(3, WePraySystem.getOrderPay().getOrderType());

        // Each back press closes one level: first checkout, then the product detail, then the
        // shop, which leaves the home page showing.
        host.back(main);
        assertTrue(!AppHost.texts(main).contains("Checkout"));
        host.back(main);
        assertTrue("detail closed", !webs.get(5).isShown());
        host.back(main);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
    }

    @Test
    public void loadingGoesOnAfterRetryOnceOnline() throws Exception {
        AppHost host = new AppHost();
        host.login("lou");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        // The active network is kept before it is cleared, so the same NetworkInfo can be put back
        // later.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.run(1500);
        host.page(WePrayItemPage.SHOPLOADING.getValue());
        host.run(2500);
        // With no network, the loading page shows "No connection" instead of going on to the shop.
        assertTrue(AppHost.texts(main).contains("No connection"));

        shadowOf(cm).setActiveNetworkInfo(online);
        host.run(1500);
        // Retry is pressed only after the network is back and the host has run, and then the
        // loading page goes on to the shop.
        host.click(main, "Retry");
        assertNotNull("the shop", host.awaitPage(main, WePrayItemPage.SHOP.getValue()));
    }

    /**
     * Reads the last URL that Robolectric's shadow recorded for the web view, so a javascript:
     * call loaded into it counts as its last URL too.
     */
    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }
}
