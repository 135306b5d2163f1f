/*
 * Walks the real-name form three levels deep on the My page. The steps run in this order: open
 * my_info and then my_realname, return an album photo for the card's front through the page's
 * bridge, request a text-message code, then post the form. The code is read back from the server's
 * sms table, so the test does not need to know how codes are generated. The last checks are on the
 * server's stored realName row.
 */
package com.talriro.wepraymy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Real-name verification on the My page: an ID card photo from the album, a code texted to the
 * phone, then the form.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void verifyRealName() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("ann");
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", 16);
        MainActivity activity = host.launch(extras);
        host.run(2000);
        List<WebView> webs = AppHost.webViews(activity);
        host.js(webs.get(0), "loadPage", "my_info", "my_info.html", "");
        // Called on level 1, this opens my_realname on level 2; all later bridge calls go to
        // webs.get(2).
        host.js(webs.get(1), "loadPage", "my_realname", "my_realname.html", "");

        // the front of the ID card, picked from the album
        host.js(webs.get(2), "intentToCamera", "front");
        host.click(activity, "Choose from album");
        host.pickPhoto(activity);
        // The picked photo is handed back as getIdCardPic with the image and the same side
        // argument, "front", that intentToCamera received.
        assertTrue(AppHost.url(webs.get(2)).matches("(?s)javascript:getIdCardPic\\('.+','front'\\)"));

        host.js(webs.get(2), "toPhoneCode", "886", "912000111");
        host.waitFor(activity, "The code has been sent. Please check your messages.");
        host.click(activity, "OK");
        JSONArray sms = host.server.store.table("sms");
        // The sms table is a JSONArray with new rows appended at the end, so the last row holds
        // the code that was just sent.
        String code = sms.getJSONObject(sms.length() - 1).getString("code");
        // postForm takes the form as one JSON string; the verification code must match the one
        // just sent for the request to be accepted.
        host.js(webs.get(2), "postForm", "my_realname", new JSONObject().put("realName", "Ann Lee").put("cardCategory", "1")
                .put("cardId", "A123456789").put("verificationCode", code).toString());
        host.waitFor(activity, "Your real-name details were received and will be reviewed.");
        host.click(activity, "OK");
        // After the confirmation, level 2 is left and level 1, my_info, is visible again.
        assertEquals(View.VISIBLE, webs.get(1).getVisibility());

        JSONObject real = host.server.store.find("realName", "userInfoId", me);
        assertEquals("A123456789", real.getString("cardId"));
        // Only the front photo was sent, so the stored row has idCardFront and no idCardBack.
        assertTrue(real.has("idCardFront") && !real.has("idCardBack"));
    }
}
