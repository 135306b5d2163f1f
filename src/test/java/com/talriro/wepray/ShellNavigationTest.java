/*
 * Checks MainActivity's page switching and its gates. Covered are tab-bar clicks by label, the
 * wall's pop-up menu reached by reflection, a logged-out user sent to WXEntryActivity, and a
 * locked account held on home behind a dialog. Notification extras given at launch are also
 * checked. page() reads the view controller's current fragment id, clickText searches for a label
 * and clicks it, and loaded() gathers every web view's last URL for substring checks.
 */
package com.talriro.wepray;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 6 of the shell: moving between pages (tab bar, pop-up menu: PAGE_CONTROL) with the
 * login and lock gates, and opening the app from a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest {

    @Test
    public void tabBarPopMenuAndPageControlOpenPages() throws Exception {
        AppHost host = new AppHost();
        host.login("nav");
        MainActivity activity = host.launch(null);
        // With no extras the launch starts at the splash, so the long run lets it reach home.
        host.run(25000);
        assertEquals(WePrayItemPage.HOME.getValue(), page(activity));

        host.click(activity, "Wall");
        host.run(5000);
        assertEquals(WePrayItemPage.WALL.getValue(), page(activity));
        Object wall = activity.getSupportFragmentManager().findFragmentById(R.id.wepray_main_fragment);
        ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(wall, "wallMainControl"), "more")).performClick();
        host.run(500);
        View menu = ReflectionHelpers.getField(wall, "mainPopMenu");
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu label itself may not be clickable, so clickText climbs to the clickable parent.
        clickText(menu, "Home");
        host.run(5000);
        assertEquals(WePrayItemPage.HOME.getValue(), page(activity));

        host.click(activity, "Friends");
        host.run(5000);
        assertEquals(WePrayItemPage.MY_FRIENDS.getValue(), page(activity));
        host.click(activity, "Me");
        host.run(5000);
        assertEquals(WePrayItemPage.MY.getValue(), page(activity));
    }

    @Test
    public void loggedOutUserAskingForALoginPageGetsTheWeChatLogin() {
        AppHost host = new AppHost();
        // setLogin(false, 0) clears the signed-in state, so the login gate applies.
        WePraySystem.setLogin(false, 0);
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.HOME.getValue());
        MainActivity activity = host.launch(extras);
        host.run(5000);
        host.click(activity, "Me");
        // "Me" needs a login, so the shell starts the WeChat sign-in activity and finishes itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedAccountGetsTheAllLockedDialog() throws Exception {
        AppHost host = new AppHost();
        int id = host.login("locked");
        // The status is changed on the server row before launch. The start-up fetch carries it
        // into getRealStatus.
        host.server.store.find("user", "userInfoId", id).put("userStatus", "9");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.HOME.getValue());
        MainActivity activity = host.launch(extras);
        host.run(5000);
        assertEquals(9, WePraySystem.getMyWePrayUserItem().getRealStatus());

        host.click(activity, "Wall");
        // The locked account cannot open the wall: a dialog shows and the page stays home.
        assertTrue(AppHost.texts(activity).contains("Account locked"));
        assertEquals(WePrayItemPage.HOME.getValue(), page(activity));
        host.click(activity, "OK");
        // Confirming the lock dialog moves the shell to the MY page.
        assertEquals(WePrayItemPage.MY.getValue(), page(activity));
    }

    @Test
    public void prayNotificationOpensTheOrderOnMyPage() throws Exception {
        AppHost host = new AppHost();
        host.login("notified");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.MY.getValue());
        // notifyType 7001 with an orderId asks MY to open that order. The check below looks for
        // the id in any web view's URL.
        extras.putInt("notifyType", 7001);
        extras.putString("orderId", "P123");
        MainActivity activity = host.launch(extras);
        host.run(5000);
        assertEquals(WePrayItemPage.MY.getValue(), page(activity));
        assertTrue(loaded(activity.getWindow().getDecorView()).contains("?orderId=P123"));
    }

    @Test
    public void hourlyNotificationOpensThePrayPageAndReportsTheClick() throws Exception {
        AppHost host = new AppHost();
        host.login("hourly");
        // The row is read before launch and checked again after the run for the click the app
        // reported.
        JSONObject notify = host.server.store.find("notifyHour", "id", "91");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.PRAYLOADING.getValue());
        extras.putInt("nId", 91);
        MainActivity activity = host.launch(extras);
        // PRAYLOADING is current straight after launch, before any time runs. After the run the
        // shell has moved to PRAY.
        assertEquals(WePrayItemPage.PRAYLOADING.getValue(), page(activity));
        host.run(40000);
        assertEquals(WePrayItemPage.PRAY.getValue(), page(activity));
        // Exactly one click was recorded for notification 91.
        assertEquals(1, notify.optInt("clickCount"));
    }

    /** Clicks the view showing this text inside root (or its nearest clickable parent). */
    static void clickText(View root, String text) {
        // Depth-first search for the first TextView whose text equals the label.
        View view = textView(root, text);
        // Climbs parents until one is clickable, so a label inside a clickable row clicks the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View textView(View view, String text) {
        // contentEquals compares with any CharSequence, so styled text with the same characters
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a view that is not a group skips the
        // loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int page(MainActivity activity) {
        // getNowFragment returns the WePrayItemPage value of the shown page, comparable with
        // getValue().
        return activity.wePrayViewController.getNowFragment();
    }

    /** The URLs the page's web views were told to load. */
    static String loaded(View view) {
        StringBuilder urls = new StringBuilder();
        if (view instanceof WebView) {
            // Each web view adds its last URL on its own line, in depth-first order. A view that
            // loaded nothing adds "null".
            urls.append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                urls.append(loaded(((ViewGroup) view).getChildAt(i)));
            }
        }
        return urls.toString();
    }
}
