/*
 * Puts an unread notification row on the test server, lets a first launch post it as a system
 * notification, then launches again with the extras of that notification's tap intent. This
 * follows the path from a temple's finished-prayer notice to the order's edit page on the My page.
 * It ends by checking that back returns to the level below.
 */
package com.talriro.wepraymy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A temple finished a prayer: its notification opens the order's edit page on the My page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.WebLoads.class)
public class PrayOrderNotifyTest {

    @Test
    public void notificationOpensTheOrder() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("ann");
        // notifyStatus "0" leaves the row unread, so the first launch picks it up and posts it.
        host.server.store.table("notification").put(new JSONObject().put("notidyId", "77").put("userInfoId", String.valueOf(me))
                .put("notifyType", "7003").put("notifySubType", "P20251201093000101").put("notifyTitle", "Your prayer is done")
                .put("notifyRealTitle", "Longshan Temple").put("notifyStatus", "0"));
        MainActivity first = host.launch(null);
        host.run(5000);
        NotificationManager manager = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the posted notification's id to be the row's notifyType plus its
        // notidyId: 7003 + 77 = 7080.
        Notification notification = shadowOf(manager).getNotification(7003 + 77);
        // The intent saved in the PendingIntent is what a tap would deliver; only its extras are
        // reused for the second launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The first activity is destroyed before the relaunch, so the second start behaves like a
        // cold start from the notification.
        host.controller.pause().stop().destroy();

        MainActivity activity = host.launch(tap.getExtras());
        host.run(2000);
        List<WebView> webs = AppHost.webViews(activity);
        // The first URL level 2 loaded is checked, so any later load into the same view does not
        // affect the result.
        assertTrue(AppHost.urls(webs.get(2)).get(0).endsWith("/my/edit_pray_order.html?orderId=P20251201093000101"));
        assertEquals(View.VISIBLE, webs.get(2).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(500);
        // Back from the order page makes level 1 visible again.
        assertEquals(View.VISIBLE, webs.get(1).getVisibility());
    }
}
