package com.talriro.general.fragment;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.talriro.general.weprayUi.fragmentWeb.FragmentWebIcon;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web ad on the home page: the tap is counted on the backend and opens the ad's page (WEBAD)
 * with its title; the ad's jump icon then leads to the page it advertises, here the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdTest {

    @Test
    public void webAdOpensItsPageAndJumpsOn() throws Exception {
        AppHost host = new AppHost();
        host.login("ada");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        // the head line shows the ads in turn; the user taps when the fair's comes up
        ViewFlipper line = AppHost.first(main.getWindow().getDecorView(), ViewFlipper.class);
        for (int i = 0; AppHost.find(main, "Spring fair at Matsu Temple") == null; i++) {
            line.setDisplayedChild(i);
        }
        host.click(main, "Spring fair at Matsu Temple");
        host.run(1000);

        assertNotNull(page(main, WePrayItemPage.WEBAD));
        WebView ad = AppHost.webViews(main).get(0);
        assertEquals("https://www.ad-host.example/spring-fair.html", shadowOf(ad).getLastLoadedUrl());
        assertTrue(AppHost.texts(main).contains("Spring fair"));
        assertEquals("1", host.server.store.find("ad", "advertisingId", "49").getString("cpc"));

        ImageView jump = (ImageView) AppHost.first(main.getWindow().getDecorView(), FragmentWebIcon.class).getChildAt(0);
        jump.performClick();
        host.run(1000);
        assertNotNull("the advertised shop", page(main, WePrayItemPage.SHOP));
    }

    private static Object page(MainActivity main, WePrayItemPage page) {
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(page.getValue()));
    }
}
