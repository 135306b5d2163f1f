/*
 * Follows the pray page's customer-service screen from the pray page's "more" button. It seeds one
 * answered question, then drops out of a half-filled question form, asks a real one and checks the
 * row the server stored. It also checks that the "Answered" list shows both questions and that
 * "All questions" loads the FAQ page in a WebView. It reuses prayPage, press and field from
 * PrayOrderTest for opening the pray page and for buttons that show only a picture.
 */
package com.talriro.wepraypray.fragment;

import android.webkit.WebView;
import android.widget.EditText;

import com.talriro.server.WePrayServer;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraypray.view.control.PrayMainControl;
import com.talriro.wepraypray.view.custom.PrayCustomControl;
import com.talriro.wepraypray.view.custom.PrayCustomServiceView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.talriro.wepraypray.fragment.PrayOrderTest.field;
import static com.talriro.wepraypray.fragment.PrayOrderTest.press;
import static com.talriro.wepraypray.fragment.PrayOrderTest.prayPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pray page's customer service: a question asked is kept and listed back with the answers,
 * and the FAQ page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayCustomServiceTest {

    @Test
    public void aQuestionIsAskedAndListedWithTheAnswers() throws Exception {
        AppHost host = new AppHost();
        int ann = host.login("ann");
        // The seeded row has questionStatus "1" and an answer, so the answered list has an entry
        // from the start.
        host.server.store.table("question").put(new JSONObject().put("questionId", "950").put("userInfoId", String.valueOf(ann))
                .put("questionContent", "Can I pray for my cat?").put("answerContent", "Yes, for any living being.")
                .put("questionType", "1000").put("questionSubType", "6").put("createDate", "2025-12-01 10:00:00")
                .put("updateDate", "2025-12-02 09:00:00").put("questionStatus", "1").put("ansWho", "WePray Service"));
        MainActivity activity = prayPage(host);
        // The "more" button shows only an image, so it is reached through its field and clicked
        // with press.
        press(host, field(AppHost.view(activity, PrayMainControl.class), "more"));
        host.click(activity, "Customer service");

        host.click(activity, "Ask a question");
        host.click(activity, "Choose a question type");
        PrayCustomServiceView service = AppHost.view(activity, PrayCustomServiceView.class);
        // the category sheet closed by a tap beside it: back still leaves the form
        press(host, service.getChildAt(service.getChildCount() - 2));
        // Back here must leave the question form and return to the list screen, shown by the
        // "Answered" tab; it must not close the whole customer-service view.
        press(host, field(AppHost.view(activity, PrayCustomControl.class), "back"));
        assertNotNull("back on the list", AppHost.find(activity, "Answered"));
        host.click(activity, "Ask a question");
        host.click(activity, "Choose a question type");
        // Choosing "Prayer order" is what gives questionSubType "1" in the stored row checked
        // below.
        host.click(activity, "Prayer order");
        AppHost.view(service, EditText.class).setText("When will my lantern be lit?");
        host.click(service, "Send");
        // Sending returns to the list once the server has replied, so the toast and the store are
        // checked only after this wait.
        assertTrue(host.await(() -> AppHost.find(activity, "Answered") != null));
        assertEquals("Your question has been sent.", ShadowToast.getTextOfLatestToast());
        JSONObject asked = host.server.store.find("question", "questionContent", "When will my lantern be lit?");
        // The new question is stored under the signed-in user with type "1000", subtype "1" and
        // status "0", unlike the seeded row's "1".
        assertEquals(Arrays.asList(String.valueOf(ann), "1000", "1", "0"), Arrays.asList(asked.getString("userInfoId"),
                asked.getString("questionType"), asked.getString("questionSubType"), asked.getString("questionStatus")));

        host.click(activity, "Answered");
        host.await(() -> AppHost.find(activity, "When will my lantern be lit?") != null);
        // The answered list must show the new question, the seeded question and the seeded answer
        // together.
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("When will my lantern be lit?", "Can I pray for my cat?",
                "Yes, for any living being.")));
        press(host, field(AppHost.view(activity, PrayCustomControl.class), "back"));
        host.click(activity, "All questions");
        // The FAQ WebView is looked up again inside the service view, because the earlier service
        // reference is not reused after going back.
        WebView faq = AppHost.view(AppHost.view(activity, PrayCustomServiceView.class), WebView.class);
        assertTrue(shadowOf(faq).getLastLoadedUrl().endsWith("wepray_web/QA/service.php"));
    }
}
