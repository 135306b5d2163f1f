/*
 * Robolectric tests seed the server store with prayers, likes and version rows, launch the app
 * signed in, and check the home page. home waits past the logo until the function grid exists. The
 * function test records every PAGE_CONTROL broadcast, clicks each grid button in turn, and checks
 * both the requested page and the ad click the server logs. The version test removes its added row
 * in a finally block, so the stored row does not outlive the test even when an assertion fails.
 */
package com.talriro.wepraymain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymain.view.MainFunctionView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home page: its sections from the backend, the first-run guide and the blessings prompt
 * behind it, the function grid and the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void homePageShowsItsSectionsAndTheGuideLeadsToBlessings() throws Exception {
        AppHost host = new AppHost();
        int ann = host.login("ann");
        // Creates a prayer order by ann for "Mother" and returns its id, which the like below
        // refers to.
        String order = Prayers.pray(host.server, ann, "For my mother", "Mother");
        // A like by user 11 with no "seen" field; this is what later brings up the "New blessings"
        // prompt.
        host.server.store.table("prayLike").put(new JSONObject().put("blessOrderId", order).put("userInfoId", "11"));
        MainActivity activity = home(host);
        host.await(() -> AppHost.find(activity, "Peace lamp") != null && AppHost.find(activity, "Mother") != null);

        List<String> texts = AppHost.texts(activity);
        // Either banner text is accepted.
        assertTrue(texts.toString(), texts.contains("Mei lit a peace lamp at Longshan...") || texts.contains("New charms from Wenwu Temple"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("New prayers", "ann",
                "Mother", "Popular temples", "Longshan Temple", "Taiwan Taipei City", "You may like", "Peace lamp", "¥100")));
        assertNull("no newer version, no dialog", AppHost.find(activity, "Update"));

        HomeGuideView guide = AppHost.view(activity, HomeGuideView.class);
        assertNotNull("first-run guide", guide);
        host.tap(guide);
        assertNull(AppHost.view(activity, HomeGuideView.class));
        assertTrue(host.await(() -> AppHost.find(activity, "New blessings") != null));
        // Showing the prompt marks the like as seen, storing "1" on the server.
        assertEquals("1", host.server.store.table("prayLike").getJSONObject(0).getString("seen"));
        host.click(activity, "View");
        host.run(1000);
        assertEquals(WePrayItemPage.MY.getValue(), AppHost.page(activity));
    }

    @Test
    public void eachFunctionButtonOpensItsPage() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        MainActivity activity = home(host);
        final List<Integer> asked = new ArrayList<>();
        // Records the page value of every PAGE_CONTROL broadcast, so the click's own request can
        // be told apart from later ones.
        WePraySystem.getMyLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(intent.getIntExtra("page", -1));
            }
        }, new IntentFilter("PAGE_CONTROL"));

        WePrayItemPage[] pages = {WePrayItemPage.MONEYLOADING, WePrayItemPage.SHOPLOADING, WePrayItemPage.FATELOADING,
                WePrayItemPage.TEMPLELOADING, WePrayItemPage.WALLLOADING, WePrayItemPage.ISSUELOADING, WePrayItemPage.PRAYLOADING};
        // Parallel to pages: the advertising id the server must log for each button's click.
        String[] reported = {"3", "4", "5", "2", "6", "9", "1"};
        for (int i = 0; i < pages.length; i++) {
            // back home (again if a page finishing its loading moved on meanwhile)
            for (int tries = 0; tries < 3 && AppHost.view(activity, MainFunctionView.class) == null; tries++) {
                WePraySystem.getMyLocalBroadcastManager().sendBroadcast(new Intent("PAGE_CONTROL").putExtra("page", WePrayItemPage.HOME.getValue()));
                host.await(() -> AppHost.view(activity, MainFunctionView.class) != null);
            }
            // Button (i + 1) % 7 is used: buttons 1 to 6 open MONEYLOADING through ISSUELOADING,
            // and at i = 6 it wraps to button 0, which opens PRAYLOADING.
            View button = AppHost.view(activity, MainFunctionView.class).getChildAt((i + 1) % pages.length);
            asked.clear();
            button.performClick();
            host.run(200);
            // the button's own request comes first: a page still finishing its loading may ask for more
            assertEquals(pages[i].getValue(), (int) asked.get(0));
            // the loading page goes on to its own page before the user returns home
            final int loading = pages[i].getValue();
            host.await(() -> AppHost.page(activity) != loading);
            final String id = reported[i];
            assertTrue("click reported", host.await(() -> host.server.store.find("adClick", "advertisingId", id) != null));
        }
    }

    /** Starts the app signed in and waits for the home page past the logo. */
    private static MainActivity home(AppHost host) {
        MainActivity activity = host.launch(null);
        assertTrue(host.await(() -> AppHost.view(activity, MainFunctionView.class) != null));
        return activity;
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        host.server.store.table("appVersion").put(new JSONObject().put("versionName", "1.1").put("versionCode", "2"));
        try {
            MainActivity activity = home(host);
            assertTrue(host.await(() -> AppHost.find(activity, "A new version is available: 1.1") != null));
            assertNotNull(AppHost.find(activity, "Later"));
        } finally {
            // Runs even if an assertion fails, so the added version row does not stay in the
            // store.
            host.server.store.table("appVersion").remove(0);
        }
    }
}
