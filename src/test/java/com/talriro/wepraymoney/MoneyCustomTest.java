/*
 * Drives the money page's customer service from start to finish in a Robolectric activity. A
 * signed-in user reaches the money page through a PAGE_CONTROL broadcast, opens its menu and asks
 * a question under the Shake game category. The test then checks the toast, the stored question
 * row and the question's listing under Answered. The id that login returns is compared as a string
 * with the row's userInfoId. Two back keys must then leave the question screens and land on the
 * money page, whose Lucky Money title shows again.
 */
package com.talriro.wepraymoney;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The money page's customer service, from its menu: a question asked under a category and listed
 * back, and the back key stepping out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyCustomTest {

    /**
     * Each test gets its own host; activity is only set once launch returns, so page() must not be
     * called before that.
     */
    private final AppHost host = new AppHost();
    private MainActivity activity;

    /**
     * The fragment now in the main container, or null; callers only test it with instanceof, so a
     * null page simply reads as not there yet.
     */
    private Object page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.wepray_main_fragment);
    }

    /**
     * Depth-first search for the first visible EditText; the isShown check skips fields that are
     * hidden in the layout, so the text goes into the form on screen. Returns null when none is
     * visible.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText edit = editText(((ViewGroup) view).getChildAt(i));
            if (edit != null) {
                return edit;
            }
        }
        return null;
    }

    @Test
    public void askAndSeeTheQuestionListed() throws Exception {
        String me = String.valueOf(host.login("ann"));
        activity = host.launch(null);
        // The broadcast is sent only once the signed-in account has a nonzero id, so the money
        // page opens for that user.
        host.await(() -> WePraySystem.getMyWePrayUserItem().getAccountId() != 0);
        // the home page's money button
        WePraySystem.setMoneyPageInit();
        Intent money = new Intent("PAGE_CONTROL");
        money.putExtra("page", WePrayItemPage.MONEYLOADING.getValue());
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(money);
        host.await(() -> page() instanceof WePray_Money_Fragment);

        ((WePray_Money_Fragment) page()).control.more.performClick();
        host.run(500);
        host.click(activity, "Customer service");
        host.click(activity, "Ask a question");
        host.click(activity, "Choose a question type");
        host.click(activity, "Shake game");
        editText(activity.getWindow().getDecorView()).setText("When is my prize paid?");
        host.click(activity, "Send");
        // The latest toast is read only after one exists.
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your question has been sent.", ShadowToast.getTextOfLatestToast());
        JSONObject question = host.server.store.find("question", "questionContent", "When is my prize paid?");
        assertEquals(me, question.getString("userInfoId"));
        // The Shake game category is stored as type 3000 with subtype 3, both compared as strings.
        assertEquals("3000", question.getString("questionType"));
        assertEquals("3", question.getString("questionSubType"));

        host.click(activity, "Answered");
        host.await(() -> AppHost.find(activity, "When is my prize paid?") != null);
        assertNotNull(AppHost.find(activity, "When is my prize paid?"));
        assertNotNull(AppHost.find(activity, "Shake game"));
        // The first back leaves the Answered list and the second leaves the service screens; after
        // that the Answered text is gone and the money page's title is back.
        host.back(activity);
        host.back(activity);
        assertFalse(AppHost.texts(activity).contains("Answered"));
        assertTrue(AppHost.texts(activity).contains("Lucky Money"));
    }
}
