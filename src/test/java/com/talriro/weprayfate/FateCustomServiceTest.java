/*
 * Walks Mei through fate customer service. From the top bar's more icon she opens Customer service
 * and asks a question of type Payment, and the test checks the backend's stored row: her id, type
 * 5000, subtype 1. She then waits for the question in the Answered list. After going back, the
 * test checks that All questions loads the backend's service page into a WebView.
 */
package com.talriro.weprayfate;

import android.webkit.WebView;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.talriro.weprayfate.FateHelp.enterFate;
import static com.talriro.weprayfate.FateHelp.first;
import static com.talriro.weprayfate.FateHelp.icons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fate customer service: Mei asks a question of a category, sees it among her questions, and the
 * "all questions" tab opens the service page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FateCustomServiceTest {

    private final AppHost host = new AppHost();

    @Test
    public void askAndSeeTheQuestion() throws Exception {
        MainActivity activity = enterFate(host);
        // The first tappable more icon opens the pop menu; the run(500) after it lets the menu
        // appear before its item is looked up by text.
        icons(activity, R.drawable.app_topbar_more).get(0).performClick();
        host.run(500);
        host.click(activity, "Customer service");
        host.run(500);

        host.click(activity, "Ask a question");
        host.click(activity, "Choose a question type");
        host.click(activity, "Payment");
        first(activity, android.widget.EditText.class).setText("Were my likes added?");
        host.click(activity, "Send");
        assertTrue(host.await(() -> host.server.store.find("question", "questionContent", "Were my likes added?") != null));
        // Fetched again outside the lambda, since the await only proves that the row exists.
        JSONObject question = host.server.store.find("question", "questionContent", "Were my likes added?");
        assertEquals("11", question.getString("userInfoId"));
        // Choosing Payment must store question type 5000 with subtype 1.
        assertEquals("5000", question.getString("questionType"));
        assertEquals("1", question.getString("questionSubType"));

        host.run(1000);
        host.click(activity, "Answered");
        host.waitFor(activity, "Were my likes added?");

        // Leaves the question list first, so that All questions is on screen to tap.
        FateHelp.back(host, activity);
        host.click(activity, "All questions");
        WebView page = first(activity, WebView.class);
        // The WebView's shadow records the last URL it was asked to load, which must be the
        // backend's base URL plus the service page path.
        assertEquals(host.server.getBaseUrl() + "wepray_web/QA/service.php",
                shadowOf(page).getLastLoadedUrl());
    }
}
