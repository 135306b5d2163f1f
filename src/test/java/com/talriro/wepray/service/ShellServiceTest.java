/*
 * Drives WePrayForegroundService through AppHost under Robolectric and checks what it posts to the
 * shadowed NotificationManager. Each test seeds the host's in-memory backend store with
 * notification or notifyHour rows, launches the main activity on the home page, advances the host,
 * and then reads notifications back by id. The first test switches the shadow connectivity off and
 * on to show that polling waits while offline. The second test forces a new hourly fetch by
 * writing the service's iHour field, then triggers the chat count through the local broadcast
 * manager.
 */
package com.talriro.wepray.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12 of the shell: the foreground service polls the user's notifications and the hourly
 * ones and posts them as system notifications that open their page; the unread chat count;
 * polling stops while offline and resumes online; the home page reports the user online.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellServiceTest {

    @Test
    public void polledNotificationsOpenTheirPageAndWaitWhileOffline() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("polled");
        // The user row starts at "0", so a later "1" proves the home page reported the user
        // online.
        JSONObject user = host.server.store.find("user", "userInfoId", me).put("userOnlineStatus", "0");
        // notifyStatus "0" marks the row unread, and the asserts read its change to "1" as the
        // sign that it was fetched; notifySubType carries the id the opened intent gets as
        // orderId.
        JSONObject pending = new JSONObject().put("notidyId", "601").put("userInfoId", String.valueOf(me))
                .put("notifyType", "7001").put("notifySubType", "P601").put("notifyTitle", "The temple is praying for you")
                .put("notifyRealTitle", "Prayer started").put("notifyStatus", "0");
        host.server.store.table("notification").put(pending);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored later; setting it to null makes the
        // device look offline.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.launch(home());
        // While offline the row must stay unread, yet the home page has already reported the user
        // online.
        host.run(6000);
        assertEquals("0", pending.getString("notifyStatus"));
        assertEquals("1", user.getString("userOnlineStatus"));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        host.run(8000);
        assertEquals("1", pending.getString("notifyStatus"));
        // The notification id adds the type and the row id, here 7001 + 601 = 7602.
        Notification n = notifications().getNotification(7001 + 601);
        assertEquals("Prayer started", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The temple is praying for you", n.extras.getString(Notification.EXTRA_TEXT));
        // The saved content intent shows the routing: the MY page, type 7001, and notifySubType
        // "P601" as orderId.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WePrayItemPage.MY.getValue(), open.getIntExtra("BroadcastPage", -1));
        assertEquals(7001, open.getIntExtra("notifyType", 0));
        assertEquals("P601", open.getStringExtra("orderId"));
    }

    @Test
    public void hourlyNotificationsShowOnceAndUnreadChatIsCounted() throws Exception {
        AppHost host = new AppHost();
        host.login("hourly");
        // One hourly row with id 95; that id becomes both the system notification id and the nId
        // extra.
        host.server.store.table("notifyHour").put(new JSONObject().put("id", "95").put("notificationTitle", "Temple festival")
                .put("notificationSubTitle", "Lanterns tonight").put("notificationType", "2000").put("createDate", "2025-01-01 00:00:00")
                .put("startDate", "2025-01-01 00:00:00").put("endDate", "2099-12-31 23:59:59"));
        host.launch(home());
        // Lets the service settle after launch before the hour is forced to change.
        host.run(5000);
        // the hour of day changes: the service fetches the hourly notifications again
        setIHour(host, -1);
        host.run(5000);
        Notification n = notifications().getNotification(95);
        assertEquals("Temple festival", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lanterns tonight", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Hourly notifications open the temple loading page and pass the row id as nId.
        assertEquals(WePrayItemPage.TEMPLELOADING.getValue(), open.getIntExtra("BroadcastPage", -1));
        assertEquals(95, open.getIntExtra("nId", -1));
        // swiped away; fetched again, it is not shown twice
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(95);
        // A second forced hour change fetches row 95 again; the null below means the service skips
        // ids it already posted, even after the system notification was removed.
        setIHour(host, -1);
        host.run(5000);
        assertNull(notifications().getNotification(95));

        // the chat store counted two unread messages and tells the service
        WePraySystem.setMesg(2);
        // The service reads the count set by setMesg when NOTIFY_CHAT_MSG_GET arrives on the app's
        // local broadcast manager, and posts it under the fixed id 10000.
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(new Intent("NOTIFY_CHAT_MSG_GET"));
        host.run(500);
        Notification chat = notifications().getNotification(10000);
        assertEquals("You have 2 new messages", chat.extras.getString(Notification.EXTRA_TEXT));
        open = shadowOf(chat.contentIntent).getSavedIntent();
        // The chat notification opens the fate loading page with FriendsPage set to 2.
        assertEquals(WePrayItemPage.FATELOADING.getValue(), open.getIntExtra("BroadcastPage", -1));
        assertEquals(2, open.getIntExtra("FriendsPage", -1));
    }

    /** The hour of day the service saw last. */
    private static void setIHour(AppHost host, int hour) {
        // ReflectionHelpers writes the private iHour field of the running service instance; -1
        // matches no hour of the day, so the next poll sees the hour as changed.
        ReflectionHelpers.setField(host.service(WePrayForegroundService.class), "iHour", hour);
    }

    /**
     * Shadow of the application's NotificationManager; it returns posted notifications by id and
     * null for ids that were cancelled or never posted.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Launch extras that open the main activity on the home page through the BroadcastPage key.
     */
    private static Bundle home() {
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.HOME.getValue());
        return extras;
    }
}
