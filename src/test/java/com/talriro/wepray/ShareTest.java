/*
 * Opens the wall page as a signed-in user and checks each entry of the share sheet through the
 * activities it starts. shareWall is called again before every click because the tests treat each
 * entry click as closing the sheet. Started activities come from the application shadow's queue,
 * which is cleared first, and next() pops one per call or returns null.
 */
package com.talriro.wepray;

import android.content.Intent;
import android.webkit.WebView;

import com.talriro.general.fragment.WePrayItemPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a wall post: the wall page asks for the share sheet; WeChat is not on the phone, so its
 * two entries do nothing; Weibo is missing, so its market page opens; "More" opens the system
 * chooser with the post's text and link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareSheetEntries() throws Exception {
        AppHost host = new AppHost();
        host.login("sam");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        host.page(WePrayItemPage.WALL.getValue());
        WebView wall = AppHost.webViews(main).get(0);
        // Earlier launches are cleared, so next() sees only what the share entries start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        host.js(wall, "shareWall", "My lantern", "Lit for grandma", "77");
        host.click(main, "WeChat friends");
        host.js(wall, "shareWall", "My lantern", "Lit for grandma", "77");
        host.click(main, "WeChat Moments");
        // A single next() covers both WeChat clicks: null means neither of them started anything.
        assertNull("no WeChat to share to", next());

        host.js(wall, "shareWall", "My lantern", "Lit for grandma", "77");
        host.click(main, "Weibo");
        // The missing app's store page opens through a market: uri.
        assertEquals("market://details?id=com.sina.weibo", next().getDataString());

        host.js(wall, "shareWall", "My lantern", "Lit for grandma", "77");
        host.click(main, "More");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its text is title, newline, content,
        // newline, then the share link carrying wallId=77.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("My lantern\nLit for grandma\nhttp://www.share-host.example/wx/redirect/share_wall.php?wallId=77&url="));
        // find returns null once no view shows the text, which proves the sheet closed after
        // "More".
        assertTrue("sheet closed", AppHost.find(main, "More") == null);
    }

    /**
     * getNextStartedActivity removes the oldest started intent, so each call consumes one.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
