/*
 * Checks the counters on fate's my tab and what the VIP icon does. Kim, with 4 likes received,
 * likes one card, and the tab then shows 4 9 2. Her VIP tap leads through Top up to the shop, and
 * her backend like count stays 9. A member flagged gm 9 starts at 0 10 2, and a VIP tap raises the
 * counters to 0 110 12. The counters are the three texts after "Followers".
 */
package com.talriro.weprayfate;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The "my" tab of fate: the user's counters, the VIP icon and the way to buy likes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void countersFollowTheLikesAndTheRowOpensTheShop() throws Exception {
        // 4 likes received makes the first counter differ from the 10 likes and 2 super likes
        // member sets.
        JSONObject kim = FateHelp.member(host, "kim").put("fateGetLikeNum", "4");
        MainActivity activity = FateHelp.openFate(host);
        // One like on the top card spends one of her 10 likes, hence 9 in the middle counter.
        FateHelp.tap(host, activity, R.drawable.friends_btn_like);
        FateHelp.tap(host, activity, R.drawable.friends_icon_tab_my);

        assertNotNull(AppHost.find(activity, "kim"));
        // The tab fills in after the app hears back, so the wait comes before the exact check.
        host.await(() -> counters(activity).equals("4 9 2"));
        assertEquals("4 9 2", counters(activity));
        // only a GM's tap on the VIP icon asks for likes
        FateHelp.tap(host, activity, R.drawable.friends_icon_vip_0);
        host.click(activity, "Top up");
        assertNotNull(AppHost.find(activity, "Buy super likes"));
        // Still 9: kim is not a GM, so her VIP tap opened the shop without adding likes.
        assertEquals("9", kim.getString("fateLikeNum"));
    }

    @Test
    public void gmTapOnTheVipIconGetsFreeLikes() throws Exception {
        FateHelp.member(host, "gm").put("gm", "9");
        MainActivity activity = FateHelp.openFate(host);
        FateHelp.tap(host, activity, R.drawable.friends_icon_tab_my);
        assertEquals("0 10 2", counters(activity));

        FateHelp.tap(host, activity, R.drawable.friends_icon_vip_0);
        // A GM's tap adds 100 likes and 10 super likes: 10 becomes 110 and 2 becomes 12, while
        // likes received stay 0.
        host.await(() -> counters(activity).equals("0 110 12"));
        assertEquals("0 110 12", counters(activity));
    }

    /** Likes received, likes left and super likes left, as the tab shows them. */
    private static String counters(MainActivity activity) {
        List<String> texts = AppHost.texts(activity);
        // Needs "Followers" to be followed by the three counters in order. With no such label,
        // indexOf gives −1 and the reads fall on texts 0 to 2 instead.
        int at = texts.indexOf("Followers");
        return texts.get(at + 1) + " " + texts.get(at + 2) + " " + texts.get(at + 3);
    }
}
