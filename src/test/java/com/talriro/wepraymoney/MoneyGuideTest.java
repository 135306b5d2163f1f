/*
 * Opens the money page from launch extras, enters the guide from the page's menu and leaves it
 * with Done. It then sends a MONEY_PAY_SUCCESS page broadcast and checks that the money page's
 * first web view has loaded pay.html while the Repay tab shows. The guide is expected to be a
 * pager of six pages, and only that count is checked.
 */
package com.talriro.wepraymoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The money guide, opened from the money page's menu, and the page a paid repayment returns
 * through.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyGuideTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;

    private Object page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.wepray_main_fragment);
    }

    /**
     * Depth-first search for the first ViewPager under the given view; returns null if there is
     * none, so the count check fails when no guide is on screen.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    @Test
    public void guideThenPaySuccess() throws Exception {
        host.login("ann");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.MONEYLOADING.getValue());
        activity = host.launch(extras);
        host.await(() -> page() instanceof WePray_Money_Fragment);
        ((WePray_Money_Fragment) page()).control.more.performClick();
        host.run(500);
        host.click(activity, "How to play");
        host.run(1000);
        // 1000 ms after the menu tap, the main container must hold the guide fragment; after Done
        // it must hold the money fragment again.
        assertTrue(page() instanceof WePray_Money_Guide_Fragment);
        assertEquals(6, pager(activity.getWindow().getDecorView()).getAdapter().getCount());
        host.click(activity, "Done");
        host.run(1000);
        assertTrue(page() instanceof WePray_Money_Fragment);

        // a paid repayment comes back through the pay success page to the pay tab
        Intent paid = new Intent("PAGE_CONTROL");
        paid.putExtra("page", WePrayItemPage.MONEY_PAY_SUCCESS.getValue());
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(paid);
        host.run(2000);
        // page() is read again after the broadcast instead of reusing an earlier reference, and
        // the first web view of webStructure is the one checked for pay.html.
        WePray_Money_Fragment money = (WePray_Money_Fragment) page();
        WebView tab = AppHost.webViews(money.webStructure).get(0);
        assertEquals(WePrayUrl.getWebUrl("money/", "pay.html"), shadowOf(tab).getLastLoadedUrl());
        assertTrue(AppHost.texts(activity).contains("Repay"));
    }
}
