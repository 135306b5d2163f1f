package com.talriro.wepraymy;

import android.os.Bundle;
import android.view.MotionEvent;

import com.talriro.general.libsUi.quicksidebar.QuickSideBarView;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Someone adds the user as a friend: the notification opens the friends list with the new friend,
 * the user's own entry first.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendNotifyTest {

    @Test
    public void notificationOpensTheFriends() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("zoe");
        Map<String, String> add = new HashMap<>();
        add.put("userInfoId", "11");
        add.put("friendId", String.valueOf(me));
        host.server.call("app_function_general/addWeprayFriends", add);
        // the app is not running; the new-friend notification (7100) opens the friends page
        Bundle tap = new Bundle();
        tap.putInt("BroadcastPage", 9);
        MainActivity activity = host.launch(tap);
        host.waitFor(activity, "Mei");
        assertTrue(AppHost.texts(activity).indexOf("zoe") < AppHost.texts(activity).indexOf("Mei"));
        QuickSideBarView bar = FriendsTest.find(activity.getWindow().getDecorView(), QuickSideBarView.class);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).contains("☆"));
    }
}
