/*
 * Checks PhoneView, the page that binds a phone number. openAsWeChatUser registers a user through
 * the server's registerByOpenId call, makes it the current user while logged out, and launches
 * straight onto PHONE_LOGIN. The tests then set PhoneView's fields and click its buttons, and read
 * the server's sms table. An invalid number sends nothing, a valid number stores a row with number
 * and code, and binding with that code logs the user in and opens home.
 */
package com.talriro.wepray.fragment.view;

import android.os.Bundle;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5 of the shell: binding a phone number after the first WeChat sign-in (PHONE_LOGIN).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellPhoneTest {

    @Test
    public void phoneBindingWithTheTextedCodeLogsInAndOpensHome() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = openAsWeChatUser(host, "binder", "Binder");
        int id = WePraySystem.getMyWePrayUserItem().getAccountId();
        PhoneView phone = AppHost.first(activity.getWindow().getDecorView(), PhoneView.class);
        assertTrue(AppHost.texts(activity).contains("Bind your phone"));

        // Seven digits fail the check, so the dialog shows and no sms row is written.
        phone.phone.setText("1381234");
        phone.getMsg.performClick();
        host.run(3000);
        assertTrue(AppHost.texts(activity).contains("Please enter a valid phone number."));
        host.click(activity, "OK");
        assertEquals(0, host.server.store.table("sms").length());

        phone.phone.setText("13812345678");
        phone.getMsg.performClick();
        host.run(5000);
        assertTrue(AppHost.texts(activity).contains("The code has been sent. Please check your messages."));
        host.click(activity, "OK");
        JSONArray sms = host.server.store.table("sms");
        assertEquals(1, sms.length());
        assertEquals("13812345678", sms.getJSONObject(0).getString("phone"));

        // The code is taken from the server's sms row, as a user would copy it from the text.
        phone.phoneMsg.setText(sms.getJSONObject(0).getString("code"));
        host.click(activity, "Bind");
        host.run(5000);
        // getMyId now equals the registered account, which proves the binding also logged in.
        assertEquals(id, WePraySystem.getMyId());
        // The number is stored on the user's server row as cellPhone.
        assertEquals("13812345678", host.server.store.find("user", "userInfoId", id).getString("cellPhone"));
        assertTrue(AppHost.texts(activity).contains("Popular temples"));
    }

    @Test
    public void getCodeForTheFourthRegionSendsTheNumberWithoutItsLeadingZero() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = openAsWeChatUser(host, "region", "Region");
        PhoneView phone = AppHost.first(activity.getWindow().getDecorView(), PhoneView.class);

        // the region sheet's fourth entry, then an 11-digit number written with its leading zero
        phone.phoneCode.performClick();
        host.run(1000);
        host.click(activity, "886");
        phone.phone.setText("09123456789");
        phone.getMsg.performClick();
        host.run(5000);
        assertTrue(AppHost.texts(activity).contains("The code has been sent. Please check your messages."));
        JSONArray sms = host.server.store.table("sms");
        assertEquals(1, sms.length());
        assertEquals("886", sms.getJSONObject(0).getString("phoneCode"));
        // The leading zero is dropped: "09123456789" (11 digits) is sent as "9123456789" (10
        // digits).
        assertEquals("9123456789", sms.getJSONObject(0).getString("phone"));
        // the code is left unused: the other case starts with no code texted
        sms.remove(0);
        host.close();
    }

    /** The phone-binding page opened for a user the WeChat sign-in registered but did not log in. */
    private static MainActivity openAsWeChatUser(AppHost host, String ids, String nickname) throws Exception {
        // The user is made logged out first, as after a WeChat sign-in that only registered.
        WePraySystem.setLogin(false, 0);
        Map<String, String> p = new HashMap<>();
        // The ids are prefixed with the test's own string, so each test registers a distinct user.
        p.put("unionId", "u-" + ids);
        p.put("openId", "o-" + ids);
        p.put("userFateNickname", nickname);
        p.put("userGender", "1");
        JSONObject reply = (JSONObject) host.server.call("app_function_register/registerByOpenId", p);
        WePraySystem.setMyWePrayUserItem(200, reply.getJSONObject("data"));

        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.PHONE_LOGIN.getValue());
        MainActivity activity = host.launch(extras);
        host.run(3000);
        return activity;
    }
}
