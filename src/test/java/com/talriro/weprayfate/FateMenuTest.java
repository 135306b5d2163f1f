/*
 * Runs one path through the fate page's menus with lee, a member with a finished profile. The more
 * icon's pop menu shows Customer service, and the back key closes it. How it works opens the guide
 * on page 24, and Done returns to the cards on page 4. The my tab hides the settings icon and the
 * first back brings it back; a second back leaves fate for home on page 2.
 */
package com.talriro.weprayfate;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The fate page's pop menu, its guide and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class FateMenuTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void guideFromThePopMenuAndBackKeyUnwinds() throws Exception {
        FateHelp.member(host, "lee");
        MainActivity activity = FateHelp.openFate(host);

        FateHelp.tap(host, activity, R.drawable.app_topbar_more);
        assertNotNull(AppHost.find(activity, "Customer service"));
        // This back closes only the pop menu, so Customer service is gone while fate stays open.
        FateHelp.back(host, activity);
        assertNull(AppHost.find(activity, "Customer service"));
        FateHelp.tap(host, activity, R.drawable.app_topbar_more);
        host.click(activity, "How it works");
        host.await(() -> AppHost.page(activity) == 24);
        assertNotNull(AppHost.image(activity, R.drawable.fate_guide_1));
        host.click(activity, "Done");
        host.await(() -> AppHost.page(activity) == 4);
        assertEquals(4, AppHost.page(activity));

        FateHelp.tap(host, activity, R.drawable.friends_icon_tab_my);
        // The back key unwinds in steps: the first back after the my tab brings back the settings
        // icon, and only the next one leaves fate.
        assertNull(AppHost.image(activity, R.drawable.friends_icon_settings));
        FateHelp.back(host, activity);
        assertNotNull(AppHost.image(activity, R.drawable.friends_icon_settings));
        FateHelp.back(host, activity);
        host.await(() -> AppHost.page(activity) == 2);
        assertEquals(2, AppHost.page(activity));
    }
}
