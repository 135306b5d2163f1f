/*
 * Walks the My page's customer service with one signed-in user. First, dismissing the category
 * sheet by a tap beside it must still let back leave the form. Then a question sent under Phone
 * binding is checked in the question table and under Answered. After two back keys, the FAQ entry
 * must show a web view at the QA address. Back keys go straight to activity.onKeyDown as key-down
 * events.
 */
package com.talriro.wepraymy;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymy.view.custom.MyCustomServiceView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Customer service from the My page's menu: asking a question, seeing it among the answers, and
 * the FAQ page.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

    @Test
    public void askAndReadTheFaq() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("ann");
        MainActivity activity = host.launch(null);
        host.run(8000);
        host.click(activity, "Me");
        host.run(1000);

        host.clickImage(activity, R.drawable.app_topbar_more);
        host.click(activity, "Customer service");
        host.click(activity, "Ask a question");
        host.click(activity, "Choose a question type");
        // the category sheet closed by a tap beside it: back still leaves the form
        MyCustomServiceView service = AppHost.view(activity, MyCustomServiceView.class);
        // The service view's second-to-last child is tapped as the area beside the sheet, so this
        // step depends on the view's child order.
        service.getChildAt(service.getChildCount() - 2).performClick();
        host.run(300);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(500);
        // Finding Answered shows that back returned to the list of questions instead of staying on
        // the form.
        assertNotNull("back on the list", AppHost.find(activity, "Answered"));
        host.click(activity, "Ask a question");
        host.click(activity, "Choose a question type");
        host.click(activity, "Phone binding");
        editText(activity.getWindow().getDecorView()).setText("My code never arrives.");
        host.click(activity, "Send");
        host.run(1000);
        assertEquals("Your question has been sent.", ShadowToast.getTextOfLatestToast());
        JSONObject asked = host.server.store.find("question", "questionContent", "My code never arrives.");
        assertEquals(String.valueOf(me), asked.getString("userInfoId"));
        // Phone binding is stored as type 7000 with subtype 3, both compared as strings.
        assertEquals("7000", asked.getString("questionType"));
        assertEquals("3", asked.getString("questionSubType"));

        host.click(activity, "Answered");
        host.waitFor(activity, "My code never arrives.");
        assertTrue(AppHost.texts(activity).contains("Phone binding"));
        // Two backs leave Answered and then the service screens, so the top bar's menu image can
        // be clicked again on the My page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(500);

        host.clickImage(activity, R.drawable.app_topbar_more);
        host.click(activity, "FAQ");
        WebView faq = null;
        // The last shown web view is taken as the FAQ page; the check only requires its URL to end
        // with /wepray_web/QA/.
        for (WebView web : AppHost.webViews(activity)) {
            if (web.isShown()) {
                faq = web;
            }
        }
        assertTrue(AppHost.url(faq).endsWith("/wepray_web/QA/"));
    }

    /**
     * First visible EditText in a depth-first walk, or null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
