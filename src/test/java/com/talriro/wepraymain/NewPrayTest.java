/*
 * A Robolectric test seeds eleven prayers by user 12, launches the app signed in, and opens the
 * new prayers list from the home page. It checks that the list loads in pages, then opens a
 * prayer's detail WebView. It calls the page's JavaScript bridge methods through reflection, as
 * the page's script would, to return home and to go to the pray page.
 */
package com.talriro.wepraymain;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymain.newpray.NewPrayView;
import com.talriro.wepraymain.view.MainFunctionView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new prayers list: opened from the home page, paged, a prayer's detail page and the calls
 * that page makes into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPrayTest {

    @Test
    public void newPrayersArePagedAndOpenTheirDetail() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        String first = null;
        // Keeps the id of the first prayer created, so the detail URL can be checked against it.
        for (int i = 1; i <= 11; i++) {
            String order = Prayers.pray(host.server, 12, "Prayer " + i, "Friend " + i);
            first = first == null ? order : first;
        }
        // a prayer whose people are gone still lists (it crashed the lists)
        host.server.store.table("prayOrder").getJSONObject(4).put("target", new JSONArray());
        MainActivity activity = host.launch(null);
        host.await(() -> AppHost.find(activity, "Friend 2") != null);
        assertNotNull("home grid of the newest", AppHost.find(activity, "Friend 1"));

        host.click(activity, "New prayers");
        host.await(() -> AppHost.find(activity, "Friend 10") != null);
        assertEquals(WePrayItemPage.NEWPRAY.getValue(), AppHost.page(activity));
        RecyclerView list = AppHost.view(AppHost.view(activity, NewPrayView.class), RecyclerView.class);
        // The first page holds 10 rows, so Friend 11 is not listed yet.
        assertEquals(10, list.getAdapter().getItemCount());
        assertNull(AppHost.find(activity, "Friend 11"));

        SlowScrollView scroll = AppHost.view(activity, SlowScrollView.class);
        // Scrolling the content to the bottom asks for the next page. That page adds 3 rows (10 to
        // 13), which include Friend 11 and Grandma.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        host.await(() -> AppHost.find(activity, "Grandma") != null);
        assertEquals(13, list.getAdapter().getItemCount());
        assertNotNull(AppHost.find(activity, "Friend 11"));

        host.click(activity, "Friend 1");
        host.run(500);
        WebView detail = AppHost.view(activity, WebView.class);
        // The detail page is loaded with the first prayer's order id in its query.
        assertTrue(shadowOf(detail).getLastLoadedUrl().endsWith("temple/item_pray_wall.html?orderId=" + first));
        // The bridge is the object the WebView exposes to scripts under the name "Android".
        Object page = shadowOf(detail).getJavascriptInterface("Android");
        call(page, "goBackToHome");
        host.run(500);
        assertNull(AppHost.view(activity, WebView.class));
        assertNotNull(AppHost.find(activity, "Friend 1"));

        host.click(activity, "Friend 2");
        // Reuses the bridge fetched from the first detail page to ask for the pray page.
        call(page, "goToPray");
        host.run(1000);
        assertEquals(WePrayItemPage.PRAY.getValue(), AppHost.page(activity));
    }

    /** Calls a method of the page's bridge object as the page's script would. */
    private static void call(Object bridge, String name) throws Exception {
        // getMethod finds only public methods with no parameters.
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(bridge);
    }
}
