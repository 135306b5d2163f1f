/*
 * Drives the My page's stacked web levels from a launch with BroadcastPage set to 16. Level 0
 * holds the My index, and each loadPage opens the next level. One pray order is followed through:
 * opening it, paying, sharing as text, drawing its sign card natively and saving that card as an
 * image, then going back. Bridge calls go straight to host.js; results are read from the shared
 * order-pay object, the activity's started intents, toasts, shown texts and the public Pictures
 * folder.
 */
package com.talriro.wepraymy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My page: its web levels and what the pages ask of the app through their bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /** My pray orders, an order's page, paying and sharing it and its sign card, then back. */
    @Test
    public void prayOrderFromTheMyPage() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", 16);
        MainActivity activity = host.launch(extras);
        host.run(2000);
        List<WebView> webs = AppHost.webViews(activity);
        assertTrue(AppHost.url(webs.get(0)).endsWith("/wepray_web/my/index.html"));

        host.js(webs.get(0), "loadPage", "my_pray", "my_pray.html?tab=1", "");
        // Called on level 1, this fills level 2, which the next two assertions check by URL and
        // visibility.
        host.js(webs.get(1), "loadPage", "my_Pray_list", "item_pray_wall.html?orderId=P20251201093000101", "1");
        assertTrue(AppHost.url(webs.get(2)).endsWith("/my/item_pray_wall.html?orderId=P20251201093000101"));
        assertEquals(View.VISIBLE, webs.get(2).getVisibility());

        // createOrder stores the given order id on the shared order-pay object and starts
        // WXPayEntryActivity; both checks read state that this call left behind.
        host.js(webs.get(2), "createOrder", "101", "P20251201093000101", "Peace lamp", "100.00");
        assertEquals("P20251201093000101", WePraySystem.getOrderPay().getOrderId());
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        host.js(webs.get(2), "sharePray", "101", "A prayer for grandma", "Longshan Temple");
        // The "More" choice starts a chooser. The shared text sits in the Intent held under
        // EXTRA_INTENT, not on the chooser itself.
        host.click(activity, "More");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The share code in the link is the first argument given to sharePray, "101".
        assertTrue(shared, shared.contains("item_pray_wall.php?shareCode=101&url="));

        host.js(webs.get(2), "toMakePicture", "101", "0");
        host.waitFor(activity, "Longshan Temple");
        List<String> texts = AppHost.texts(activity);
        assertTrue(texts.toString(), texts.contains("Longshan Temple") && texts.contains("Grandma"));
        // Tapping the download icon saves the card in the background. The loop polls up to 40
        // times 500 ms, 20 seconds of run time, until the success toast shows.
        host.clickImage(activity, R.drawable.luck_icon_download);
        for (int i = 0; i < 40 && !"Image saved.".equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.run(500);
        }
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected, named share_ followed by digits with a .jpeg extension,
        // and it must not be empty.
        assertTrue(saved.length == 1 && saved[0].getName().matches("share_\\d+\\.jpeg") && saved[0].length() > 0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(500);
        // Back closes the native card view; its temple text is gone, while the web levels stay as
        // they were.
        assertTrue(!AppHost.texts(activity).contains("Longshan Temple"));

        // Despite its name, goBackToHome is expected to step back only one level: level 1 shows
        // again and level 2 is reset to about:blank.
        host.js(webs.get(2), "goBackToHome");
        assertEquals(View.VISIBLE, webs.get(1).getVisibility());
        assertEquals("about:blank", AppHost.url(webs.get(2)));
    }
}
