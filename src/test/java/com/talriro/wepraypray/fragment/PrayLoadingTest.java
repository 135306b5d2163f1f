/*
 * Checks the pray loading page reached from the first child of the home page's function view.
 * Online, the loading page shows first and is replaced by the pray page once the pray types
 * appear. Offline, a no-connection dialog offers Retry, which shows the dialog again while still
 * offline, and Exit, which goes back to the home page. Pages are compared by the WePrayItemPage
 * value that AppHost.page reports for the activity.
 */
package com.talriro.wepraypray.fragment;

import android.content.Context;
import android.net.ConnectivityManager;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymain.view.MainFunctionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pray loading page: opened by the home page's pray button, it waits for the pray types'
 * icons and then opens the pray page; offline it asks for a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayLoadingTest {

    @Test
    public void prayButtonLoadsThenOpensThePrayPage() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        MainActivity activity = home(host);
        AppHost.view(activity, MainFunctionView.class).getChildAt(0).performClick();
        host.run(200);
        // Only 200 ms after the tap, the loading page must already be current, before any pray
        // type has loaded.
        assertEquals(WePrayItemPage.PRAYLOADING.getValue(), AppHost.page(activity));
        assertNotNull(AppHost.find(activity, "Loading..."));

        // The "Career" label marks that the types have loaded; the page switch to PRAY is checked
        // only after that.
        assertTrue(host.await(() -> AppHost.find(activity, "Career") != null));
        assertEquals(WePrayItemPage.PRAY.getValue(), AppHost.page(activity));
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("Health", "Career", "Love", "Study")));
    }

    @Test
    public void offlineTheWifiDialogRetriesOrGoesHome() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        MainActivity activity = home(host);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network is not enough by itself: the app's own connect status must
        // flip before the tap, so the test waits for it.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(host.await(() -> !WePraySystem.getConnectStatus()));

        AppHost.view(activity, MainFunctionView.class).getChildAt(0).performClick();
        host.run(500);
        assertNotNull(AppHost.find(activity, "No connection"));
        host.click(activity, "Retry");
        // Retry while still offline must show the dialog again rather than moving on.
        assertNotNull("still offline: asked again", AppHost.find(activity, "No connection"));
        host.click(activity, "Exit");
        host.run(500);
        // Exit leaves the loading flow and returns to HOME.
        assertEquals(WePrayItemPage.HOME.getValue(), AppHost.page(activity));
    }

    /**
     * Shared start for both tests: launches signed in and waits until the home page's function
     * view exists before any click.
     */
    private static MainActivity home(AppHost host) {
        MainActivity activity = host.launch(null);
        assertTrue(host.await(() -> AppHost.view(activity, MainFunctionView.class) != null));
        return activity;
    }
}
