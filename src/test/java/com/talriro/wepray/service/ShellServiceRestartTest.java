package com.talriro.wepray.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12 of the shell, without the app in front: the system restarts the sticky service in a
 * new process, where no activity ever ran. A blessing then comes as a notification that opens
 * the order on the My page. (A class of its own: the process must not have run an activity.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShellServiceRestartTest {

    @Test
    public void restartedServicePostsTheBlessingAsANotification() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("restarted");
        String blessing = new JSONObject().put("blessOrderId", "P88").put("userInfoId", "12")
                .put("userHeadimgUrl", "head_img.png").put("userNickname", "Hao").put("content", "Peace be with you").toString();
        host.server.store.table("notification").put(new JSONObject().put("notidyId", "502").put("userInfoId", String.valueOf(me))
                .put("notifyType", "7002").put("notifySubType", blessing).put("notifyTitle", "Hao prayed for you")
                .put("notifyRealTitle", "Blessing").put("notifyStatus", "0"));

        host.startService(WePrayForegroundService.class);
        host.run(5000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(7002 + 502);
        assertEquals("Blessing", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hao prayed for you", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WePrayItemPage.MY.getValue(), open.getIntExtra("BroadcastPage", -1));
        assertEquals(7001, open.getIntExtra("notifyType", 0));
        assertEquals("P88", open.getStringExtra("orderId"));
    }
}
