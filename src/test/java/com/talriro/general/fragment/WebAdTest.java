package com.talriro.general.fragment;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.talriro.general.weprayUi.fragmentWeb.FragmentWebIcon;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymain.view.AdViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads on the home page: each tap is counted on the backend. A web ad opens the ad's page (WEBAD)
 * with its title, whose jump icon then leads to the page it advertises; a temple's ad opens that
 * temple's detail directly.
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
        assertTrue(host.await(() -> line.getChildCount() == 3));
        for (int i = 0; AppHost.find(main, "Spring fair at Matsu Temple") == null; i++) {
            line.setDisplayedChild(i);
        }
        host.click(main, "Spring fair at Matsu Temple");

        assertNotNull(host.awaitPage(main, WePrayItemPage.WEBAD.getValue()));
        WebView ad = AppHost.webViews(main).get(0);
        assertEquals("https://www.ad-host.example/spring-fair.html", shadowOf(ad).getLastLoadedUrl());
        assertTrue(AppHost.texts(main).contains("Spring fair"));
        assertTrue("the tap counted", host.await(() -> "1".equals(host.server.store.find("ad", "advertisingId", "49").optString("cpc"))));

        ImageView jump = (ImageView) AppHost.first(main.getWindow().getDecorView(), FragmentWebIcon.class).getChildAt(0);
        jump.performClick();
        host.run(1000);
        assertNotNull("the advertised shop", host.awaitPage(main, WePrayItemPage.SHOP.getValue()));
    }

    @Test
    public void templeAdOpensThatTempleAndBackGoesHome() throws Exception {
        AppHost host = new AppHost();
        host.login("ted");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        // the banner's second ad, Longshan Temple's: the user swipes to it and taps it
        ViewPager banner = AppHost.first(AppHost.first(main.getWindow().getDecorView(), AdViewPager.class), ViewPager.class);
        assertTrue(host.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4));
        host.run(100);
        banner.setCurrentItem(2, false);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        assertNotNull(host.awaitPage(main, WePrayItemPage.TEMPLE.getValue()));
        assertTrue("the tap counted", host.await(() -> "1".equals(host.server.store.find("ad", "advertisingId", "42").optString("cpc"))));
        WebView detail = AppHost.webViews(main).get(5);
        assertTrue(detail.isShown() && shadowOf(detail).getLastLoadedUrl().endsWith("/wepray_web/temple/item_detail.html?templeId=21"));

        host.back(main);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
    }

}
