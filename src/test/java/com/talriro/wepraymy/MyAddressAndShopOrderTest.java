/*
 * Drives the My page's stacked web levels through their bridge methods. Each loadPage called on
 * level n fills level n+1, so webs.get(0) to webs.get(3) are the My index, the shop list, the
 * address list and the address editor. The test covers four things in order: rewriting the back
 * page of a lower level, leaving and then saving the editor, returning a picked photo to a page
 * script, and handing a shop order to payment.
 */
package com.talriro.wepraymy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.talriro.general.WePraySystem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My page's deeper levels as the shop pages use them: editing an address (unsaved changes,
 * a refused and a saved form), a photo for customer service, and paying a shop order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.WebLoads.class)
public class MyAddressAndShopOrderTest {

    @Test
    public void addressPhotoAndShopOrder() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", 16);
        MainActivity activity = host.launch(extras);
        host.run(2000);
        List<WebView> webs = AppHost.webViews(activity);
        host.js(webs.get(0), "loadPage", "my_shop", "my_shop.html", "");
        host.js(webs.get(1), "loadPage", "my_address", "my_address.html", "");
        // recordBackPage, called from level 2, changes the address of level 1; the next assertion
        // checks level 1's URL, not level 2's.
        host.js(webs.get(2), "recordBackPage", "my_shop.html?tab=2", "");
        assertTrue(AppHost.url(webs.get(1)).endsWith("/my/my_shop.html?tab=2"));

        host.js(webs.get(2), "loadPage", "address_edit", "address_edit.html?id=3", "");
        assertEquals(View.VISIBLE, webs.get(3).getVisibility());
        // The back key with the editor open brings up a leave-or-stay dialog; tapping "Stay" must
        // keep level 3 open for the failed save that follows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(300);
        host.click(activity, "Stay");
        // A status of "500" for address_edit must only show a toast; level 3 stays visible, as the
        // following assertion checks.
        host.js(webs.get(3), "postStatus", "address_edit", "500", "", "");
        assertEquals("The address could not be saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, webs.get(3).getVisibility());
        // With "200" the editor closes. Level 2 shows again and level 3 is reset to about:blank,
        // so a later loadPage on it starts from an empty page.
        host.js(webs.get(3), "shopSetAddressDone", "200");
        assertEquals(View.VISIBLE, webs.get(2).getVisibility());
        assertEquals("about:blank", AppHost.url(webs.get(3)));

        host.js(webs.get(2), "serviceIntentToCamera", "4", "S2025120301");
        host.click(activity, "Choose from album");
        host.pickPhoto(activity);
        // The picked image comes back as a javascript: URL that carries the image first and then
        // both arguments passed to serviceIntentToCamera. (?s) lets the image argument contain
        // line breaks and still match.
        assertTrue(AppHost.url(webs.get(2)).matches("(?s)javascript:appReturnImgToService\\('.+','4','S2025120301'\\)"));

        host.js(webs.get(2), "toPayShopOrder", "S2025120301", "320.00", "Peace lamp set");
        // Shop orders are expected to set order type 3 on the shared order-pay object before
        // WXPayEntryActivity is started.
        assertEquals(3, WePraySystem.getOrderPay().getOrderType());
        assertEquals("S2025120301", WePraySystem.getOrderPay().getOrderId());
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
