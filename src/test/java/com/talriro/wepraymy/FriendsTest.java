/*
 * Checks the friends page against users set up on the test server: ann, 白雪 and account 12, listed
 * as Hao. Fate rows of type 7, in both directions, pair ann with each of them, and 白雪 also adds
 * ann through addWeprayFriends. The test then checks the list order, the QR code and the invite
 * text, and deletion from both lists. It also checks adding a friend from a scanned code, reaching
 * them with the side bar, and that praying for Hao stores account 12 as the friend prayed for.
 */
package com.talriro.wepraymy;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talriro.general.WePraySystem;
import com.talriro.general.libsUi.quicksidebar.QuickSideBarView;
import com.talriro.server.WePrayServer;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.DecoderActivity;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends page: the sorted list and its side bar, the QR code and invite link, adding a
 * friend by scanning, deleting one, and praying for one.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void friendsPage() throws Exception {
        AppHost host = new AppHost();
        WePrayServer server = host.server;
        int snow = host.login("白雪");
        int me = host.login("ann");
        // ann matched with Hao and with 白雪 on fate earlier; 白雪 also added ann as a WePray friend
        for (String[] like : new String[][]{{"" + me, "12"}, {"12", "" + me}, {"" + snow, "" + me}, {"" + me, "" + snow}}) {
            server.store.table("fate").put(new JSONObject().put("userInfoId", like[0]).put("targetId", like[1]).put("fateType", "7"));
        }
        Map<String, String> add = new HashMap<>();
        add.put("userInfoId", String.valueOf(snow));
        add.put("friendId", String.valueOf(me));
        server.call("app_function_general/addWeprayFriends", add);
        MainActivity activity = host.launch(null);
        host.run(8000);
        host.click(activity, "Friends");
        host.waitFor(activity, "Hao");

        // own entry first, then by the pinyin of the nickname: 白雪 (Bai) before Hao
        List<String> texts = AppHost.texts(activity);
        // Positions in the collected texts give the order: ann, then 白雪, then Hao; on failure the
        // whole text list is printed.
        assertTrue(texts.toString(), texts.indexOf("ann") < texts.indexOf("白雪") && texts.indexOf("白雪") < texts.indexOf("Hao"));
        host.clickImage(activity, R.drawable.app_icon_my_qr);
        assertTrue(AppHost.texts(activity).contains("My QR code"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.clickImage(activity, R.drawable.app_icon_add_friends);
        host.click(activity, "More");
        // The started activity carries the share intent in EXTRA_INTENT. Its text must contain
        // add_friends.php with a code of WEPRAY, four characters, ann's id and twelve characters,
        // followed by a url parameter; (?s) lets the dots match line breaks.
        Intent invite = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).matches("(?s).*add_friends\\.php\\?code=WEPRAY.{4}" + me + ".{12}&url=.*"));

        // delete 白雪 from both lists
        View row = AppHost.find(activity, "白雪");
        // Climbs from the name's text view to the first long-clickable ancestor, which is the row
        // whose long click opens the delete choices.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        host.run(500);
        host.click(activity, "Delete from both");
        host.click(activity, "Delete");
        host.run(3000);
        assertFalse(AppHost.texts(activity).contains("白雪"));
        // After the deletion 白雪 has no wePrayFriend row left, and the fateList row targeting her
        // has listType 5.
        assertEquals(null, server.store.find("wePrayFriend", "userInfoId", String.valueOf(snow)));
        assertEquals("5", server.store.find("fateList", "targetId", String.valueOf(snow)).getString("listType"));

        // scan Mei's code and add her
        host.clickImage(activity, R.drawable.app_icon_scan_qr);
        assertEquals(DecoderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent scanned = new Intent("QRCODE_RESULT").putExtra("result", "WEPRAYq8Zk11Xp2a4821mT7c");
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(scanned);
        host.waitFor(activity, "Add Mei as a friend?");
        host.click(activity, "Add");
        host.run(3000);
        // Mei is below the fold: the side bar's last letter jumps to her
        QuickSideBarView bar = find(activity.getWindow().getDecorView(), QuickSideBarView.class);
        // The touch lands at y = height - 1, the bar's bottom pixel, so it picks the last letter;
        // the matching UP below ends the gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
        host.run(500);
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).containsAll(Arrays.asList("M", "Mei")));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, bar.getHeight() - 1, 0));
        // The new friend, account 11, gets a notification whose title contains ann.
        assertTrue(server.store.find("notification", "userInfoId", "11").getString("notifyTitle").contains("ann"));

        host.click(activity, "Hao");
        host.click(activity, "Pray for this friend");
        host.run(2000);
        // Pray for this friend must leave Hao's account, 12, in getPrayFriends.
        assertEquals(12, WePraySystem.getPrayFriends().getAccountId());
    }

    /**
     * Depth-first search for the first view that is an instance of the given type, or null when
     * none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
