/*
 * Checks where the fate loading page sends each kind of user, judged by the page number
 * AppHost.page reports. A new user lands on page 27 with status 1, 10 likes and 2 super likes on
 * the backend, and Next leads to 28. A signed-out user, launched with a broadcast extra for page
 * 7, is told to sign in and sent to page 2. A user with status 9 is told fate is locked and sent
 * to page 2. A status 1 user who taps the home page's single-ad pager lands on page 27.
 */
package com.talriro.weprayfate;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talriro.general.WePraySystem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymain.view.AdViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The way into fate: the loading page routes by the user's fate status.
 */
@RunWith(RobolectricTestRunner.class)
public class FateLoadingTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        // JUnit builds a new instance for each test, so each test's host is closed here after it
        // runs.
        host.close();
    }

    @Test
    public void newUserJoinsFateAndStartsAProfile() throws Exception {
        JSONObject hal = host.server.store.find("user", "userInfoId", host.login("hal"));
        // hal's fate fields are read only once page 27 is up, by which point opening fate has set
        // them on the backend row.
        MainActivity activity = FateHelp.openPage(host, 27);
        assertEquals("1 10 2", hal.getString("useFateStatus") + " " + hal.getString("fateLikeNum") + " "
                + hal.getString("fateSuperLikeNum"));
        host.click(activity, "Next");
        // The page change is awaited first; the assertEquals after it then reports the actual page
        // number if the wait gave up.
        host.await(() -> AppHost.page(activity) == 28);
        assertEquals(28, AppHost.page(activity));
    }

    @Test
    public void signedOutUserIsSentHomeToSignIn() {
        // a chat notification opens fate after the user signed out
        WePraySystem.logout();
        Bundle extras = new Bundle();
        // With no one signed in, this extra asks MainActivity for page 7, as a chat notification
        // would.
        extras.putInt("BroadcastPage", 7);
        MainActivity activity = host.launch(extras);
        host.await(() -> AppHost.find(activity, "Please sign in to use Friends.") != null);
        host.click(activity, "Back to home");
        host.await(() -> AppHost.page(activity) == 2);
        assertEquals(2, AppHost.page(activity));
    }

    @Test
    public void lockedUserIsSentHome() throws Exception {
        // member sets status 2; overwriting it with 9 marks the account as locked for fate.
        FateHelp.member(host, "ida").put("useFateStatus", "9");
        MainActivity activity = FateHelp.openPage(host, 7);
        host.await(() -> AppHost.find(activity, "Friends is locked for your account. Please contact customer service.") != null);
        host.click(activity, "Back to home");
        host.await(() -> AppHost.page(activity) == 2);
        assertEquals(2, AppHost.page(activity));
    }

    @Test
    public void fateAdTakesAnUnfinishedProfileBackToIt() throws Exception {
        // Status 1 is a profile started but not finished, so the ad must lead back to setup on
        // page 27.
        FateHelp.member(host, "mo").put("useFateStatus", "1");
        MainActivity activity = host.launch(null);
        // The ad pager fills after launch, so the search repeats until the single-ad page is
        // found.
        host.await(() -> fateAd(activity.getWindow().getDecorView()) != null);
        fateAd(activity.getWindow().getDecorView()).performClick();
        host.await(() -> AppHost.page(activity) == 27);
        assertEquals(27, AppHost.page(activity));
    }

    /** The home page's "Find your fate" ad: the page of the ad pager that holds that one ad. */
    private static View fateAd(View view) {
        // Only a shown ViewPager qualifies: its parent must be an AdViewPager and its adapter must
        // hold exactly one page. Hidden pagers, pagers with no adapter and pagers with more pages
        // fall through to the child search.
        if (view instanceof ViewPager && view.getParent() instanceof AdViewPager && view.isShown()
                && ((ViewPager) view).getAdapter() != null && ((ViewPager) view).getAdapter().getCount() == 1) {
            // Returns the ad's page view, not the pager, because the tap goes on the ad.
            return ((ViewPager) view).getChildAt(0);
        }
        // Depth-first over the children in order; for a view that is not a ViewGroup the loop
        // condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = fateAd(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Null when no view in this subtree matched.
        return null;
    }
}
