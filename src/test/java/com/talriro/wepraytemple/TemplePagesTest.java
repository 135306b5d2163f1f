/*
 * Takes a signed-in user from the temple loading page to the temple index, into one temple's
 * detail and two levels below it, back out level by level, and on to the pray page. The temple
 * list comes from host.server, and the id of its first entry drives the rest. The URLs and
 * WePraySystem.getTempleDetailId expect that id to be 21. Each level opens in the next WebView by
 * index: 5 for the detail, then 6 and 7.
 */
package com.talriro.wepraytemple;

import android.webkit.WebView;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The temples: the loading page, then the temple web pages calling the app as their scripts
 * would: a temple's detail, two levels deeper and back out of each, then praying at that temple.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplePagesTest {

    @Test
    public void templeDetailLevelsBackAndPray() throws Exception {
        AppHost host = new AppHost();
        host.login("tao");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        host.page(WePrayItemPage.TEMPLELOADING.getValue());
        assertNotNull(host.awaitPage(main, WePrayItemPage.TEMPLE.getValue()));
        List<WebView> webs = AppHost.webViews(main);
        assertTrue(url(webs.get(0)).endsWith("/wepray_web/temple/index.html"));
        assertTrue(AppHost.texts(main).contains("Temples"));

        // the index lists the temples from the backend; the user opens one
        JSONArray temples = ((JSONObject) host.server.call("app_function_temple/getTempleList",
                Collections.singletonMap("keyword", "taipei"))).getJSONObject("data").getJSONArray("item");
        // Opening a detail also records the temple id in WePraySystem, which is checked below as
        // "21".
        host.js(webs.get(0), "goToTempleDetail", temples.getJSONObject(0).getString("templeId"));
        host.run(2500);
        assertTrue(url(webs.get(5)).endsWith("/wepray_web/temple/item_detail.html?templeId=21"));
        assertTrue(webs.get(5).isShown());
        assertEquals("21", WePraySystem.getTempleDetailId());

        host.js(webs.get(5), "loadPage", "info", "temple_info.html?templeId=21", "");
        assertTrue(webs.get(6).isShown() && url(webs.get(6)).endsWith("/wepray_web/temple/temple_info.html?templeId=21"));
        host.js(webs.get(6), "loadPage", "news", "temple_news.html?templeId=21", "");
        assertTrue(webs.get(7).isShown() && url(webs.get(7)).endsWith("/wepray_web/temple/temple_news.html?templeId=21"));
        // Each back press hides only the top level and leaves the one under it shown.
        host.back(main);
        assertTrue("back from the third level", webs.get(6).isShown() && !webs.get(7).isShown());
        host.back(main);
        assertTrue(webs.get(5).isShown() && !webs.get(6).isShown());

        // templeGoToPray is given the temple id, its name and a comma-separated list, and the test
        // checks only that the pray page opens.
        host.js(webs.get(5), "templeGoToPray", "21", "Longshan Temple", "1,3");
        assertNotNull(host.awaitPage(main, WePrayItemPage.PRAY.getValue()));
    }

    /**
     * Returns the last URL that Robolectric recorded as loaded into the web view.
     */
    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }
}
