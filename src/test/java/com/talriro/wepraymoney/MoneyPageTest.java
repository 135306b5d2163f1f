/*
 * Exercises the money fragment's web pages through their JavaScript bridge calls, which host.js
 * makes on chosen web views. The fragment holds two stacks of web views: webStructure for the tabs
 * and pushed pages, and webDetailStructure for the detail shown over the list. top() picks the
 * last visible view of a stack. The tests cover tab URLs, pages pushed level by level and stepped
 * back, shares stored per shared id, the repay call that stores an OrderPayItem and starts
 * WXPayEntryActivity, and leaving the loading page once the network returns. Most tests call
 * launch() first, and finish() closes the host after each one.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.OrderPayItem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The money page: its loading page, tabs, pages pushed by pages, the detail overlay, shares and
 * repaying, each through the page's own bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyPageTest {

    /**
     * A fresh host per test; activity stays null until launch() or the test itself assigns it.
     */
    private final AppHost host = new AppHost();
    private MainActivity activity;

    /** Signed in, opened on the money loading page as a notification opens it. */
    private void launch() throws Exception {
        host.login("ann");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.MONEYLOADING.getValue());
        activity = host.launch(extras);
        // Callers cast page() to WePray_Money_Fragment right away, so launch() ends only after
        // that fragment is in the container.
        host.await(() -> page() instanceof WePray_Money_Fragment);
    }

    /** The activity ends with its test, so it no longer follows the next test's page broadcasts. */
    @After
    public void finish() {
        host.close();
    }

    private Object page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.wepray_main_fragment);
    }

    /** The page the user sees in a stack of pages: the last one shown. */
    private static WebView top(View pages) {
        // Each visible view overwrites top, so the last visible one in AppHost.webViews order
        // wins; the result is null if none is visible.
        WebView top = null;
        for (WebView web : AppHost.webViews(pages)) {
            if (web.getVisibility() == View.VISIBLE) {
                top = web;
            }
        }
        return top;
    }

    private static String url(WebView web) {
        // The URL last handed to the web view, including javascript: URLs, as the refreshList
        // check below relies on.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A money card opens its detail over the list, shown once the page had time to load. */
    private WebView openDetail(WePray_Money_Fragment money, String moneyId) throws Exception {
        // loadPage with money-detail opens item_detail.html for the given moneyId in the detail
        // stack; 2500 ms pass before the detail stack must be shown.
        host.js(AppHost.webViews(money.webStructure).get(0), "loadPage", "money-detail", "item_detail.html?moneyId=" + moneyId, moneyId);
        host.run(2500);
        assertTrue(money.webDetailStructure.isShown());
        return AppHost.webViews(money.webDetailStructure).get(0);
    }

    @Test
    public void tabsDetailBuyingAndRepaying() throws Exception {
        launch();
        WePray_Money_Fragment money = (WePray_Money_Fragment) page();
        assertTrue(AppHost.texts(activity).contains("Lucky Money"));
        // At start the Borrow tab shows index.html; Repay and Mine change the top web view to
        // pay.html and my.html, and Borrow is tapped again before the detail opens.
        assertEquals(WePrayUrl.getWebUrl("money/", "index.html"), url(top(money.webStructure)));
        host.click(activity, "Repay");
        assertEquals(WePrayUrl.getWebUrl("money/", "pay.html"), url(top(money.webStructure)));
        host.click(activity, "Mine");
        assertEquals(WePrayUrl.getWebUrl("money/", "my.html"), url(top(money.webStructure)));
        host.click(activity, "Borrow");

        // buying from a detail goes to the pay page
        WebView detail = openDetail(money, "1");
        assertEquals(WePrayUrl.getWebUrl("money/", "item_detail.html?moneyId=1"), url(detail));
        // toMoneyPay hides the detail stack and loads pay.html on top of the tab stack.
        host.js(detail, "loadPage", "toMoneyPay", "", "");
        assertFalse(money.webDetailStructure.isShown());
        assertEquals(WePrayUrl.getWebUrl("money/", "pay.html"), url(top(money.webStructure)));

        // repaying a borrow order opens the payment
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts
        }
        // moneyPayBack for order M2024 must store an OrderPayItem of type 4 for that id and start
        // WXPayEntryActivity; the second argument, 8, is passed but not checked.
        host.js(top(money.webStructure), "moneyPayBack", "M2024", "8");
        OrderPayItem order = WePraySystem.getOrderPay();
        assertEquals(4, order.getOrderType());
        assertEquals("M2024", order.getOrderId());
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesOpenedFromPagesShowAtEveryLevel() throws Exception {
        launch();
        WePray_Money_Fragment money = (WePray_Money_Fragment) page();
        // levels lists the stack's web views in order, with level 0 as the tab page, so the page
        // pushed in round i shows at level i+1: b.html at level 1 through e.html at level 4.
        List<WebView> levels = AppHost.webViews(money.webStructure);
        String[] pages = {"b.html", "c.html", "d.html", "e.html"};
        for (int i = 0; i < pages.length; i++) {
            host.js(top(money.webStructure), "loadPage", "list", pages[i], "");
            assertSame(levels.get(i + 1), top(money.webStructure));
            assertEquals(WePrayUrl.getWebUrl("money/", pages[i]), url(levels.get(i + 1)));
        }
        // an address saved on the top page steps back one level, as the back key does
        host.js(top(money.webStructure), "shopSetAddressDone", "200");
        assertSame(levels.get(3), top(money.webStructure));
        host.back(activity);
        assertSame(levels.get(2), top(money.webStructure));
    }

    @Test
    public void sharesAreCountedUnderTheSharedId() throws Exception {
        launch();
        WePray_Money_Fragment money = (WePray_Money_Fragment) page();
        WebView list = AppHost.webViews(money.webStructure).get(0);
        // S1 is shared from the list and S2 from the detail, and each More tap completes one
        // share; the test waits only for S2, the later one, before it reads both rows.
        host.js(list, "moneyShare", "money_share.html?shareCode=S1", "Lucky money", "Shake with me", "S1");
        host.click(activity, "More");
        WebView detail = openDetail(money, "1");
        host.js(detail, "moneyShare", "money_share.html?shareCode=S2", "Lucky money", "Shake with me", "S2");
        host.click(activity, "More");
        host.await(() -> host.server.store.find("moneyShare", "moneySignId", "S2") != null);
        String me = String.valueOf(WePraySystem.getMyId());
        for (String id : new String[]{"S1", "S2"}) {
            JSONObject share = host.server.store.find("moneyShare", "moneySignId", id);
            assertEquals(me, share.getString("userInfoId"));
            assertEquals("1", share.getString("shareCount"));
        }
        // the detail closes back to the list, which is asked to refresh
        host.js(detail, "goBackToHome");
        assertFalse(money.webDetailStructure.isShown());
        // The list's last loaded URL is the javascript: call refreshList(), not a new page
        // address.
        assertEquals("javascript:refreshList()", url(list));
    }

    @Test
    public void reconnectingLeavesTheLoadingPage() throws Exception {
        // The active network info is saved, then cleared, and the app's connect flag is set to
        // false before launch, so the loading page shows No connection. Restoring the saved info
        // and tapping Retry must then let the money fragment open.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        WePraySystem.setConnectStatus(false);
        host.login("ann");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.MONEYLOADING.getValue());
        activity = host.launch(extras);
        host.run(3000);
        assertNotNull(AppHost.find(activity, "No connection"));
        shadowOf(net).setActiveNetworkInfo(online);
        host.run(1500);
        host.click(activity, "Retry");
        host.await(() -> page() instanceof WePray_Money_Fragment);
        assertTrue(page() instanceof WePray_Money_Fragment);
    }
}
