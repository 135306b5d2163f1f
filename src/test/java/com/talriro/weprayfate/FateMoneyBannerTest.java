package com.talriro.weprayfate;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.talriro.weprayfate.FateHelp.enterFate;
import static com.talriro.weprayfate.FateHelp.tab;
import static org.junit.Assert.assertNotNull;

/**
 * The "my" tab's banner opens the packages with the third one chosen; with only two on sale it
 * opens them with none chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FateMoneyBannerTest {

    private final AppHost host = new AppHost();

    @Test
    public void bannerWithTwoPackages() throws Exception {
        host.server.store.find("friendsPrice", "friendsPriceId", "63").put("friendsPriceStatus", "0");
        MainActivity activity = enterFate(host);
        tab(host, activity, 2);
        host.run(2000);
        host.click(activity, "Buy");
        host.waitFor(activity, "Popular");
        assertNotNull(AppHost.find(activity, "Starter"));
    }
}
