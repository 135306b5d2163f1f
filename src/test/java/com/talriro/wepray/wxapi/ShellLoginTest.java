/*
 * Exercises WXEntryActivity's WeChat sign-in without the WeChat app on the device. The login
 * button then only shows a not-installed dialog, so each test builds an activity and calls onResp
 * with a hand-made SendAuth.Resp. The first test also opens and closes the terms page, then checks
 * that a new user is stored but not logged in and is sent to phone binding. The second test checks
 * the failure message and then a full login that opens the home page.
 */
package com.talriro.wepray.wxapi;

import android.content.Intent;
import android.view.View;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4 of the shell: signing in with WeChat. With no WeChat on the phone the SDK cannot hand its
 * answer over, so the host delivers WeChat's SendAuth.Resp to onResp, as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellLoginTest {

    @Test
    public void weChatSignInOfANewUserLeadsToPhoneBinding() throws Exception {
        AppHost host = new AppHost();
        // Starts signed out, so the activity shows its sign-in page.
        WePraySystem.setLogin(false, 0);
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ((View) ReflectionHelpers.getField(login.center, "login")).performClick();
        host.run(300);
        assertTrue(AppHost.texts(login).contains("WeChat not installed"));
        host.click(login, "OK");

        host.click(login, "Agree to EULA by signing in");
        // The EULA link opens the terms page in webStructure; key code 4, the back key, hides it
        // again.
        assertEquals(View.VISIBLE, login.webStructure.getVisibility());
        assertTrue(login.webStructure.getWebAUrl().endsWith("/wepray_web/terms/index.html"));
        login.onKeyDown(4, null);
        assertEquals(View.GONE, login.webStructure.getVisibility());

        // WeChat answers in a new instance of the activity
        WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        answer.onResp(auth(BaseResp.ErrCode.ERR_OK, "newbie"));
        // Runs long enough for the code exchange and the user creation to finish.
        host.run(15000);
        // The backend stores the new user under unionId u-newbie, with the WeChat nickname and
        // head image.
        JSONObject user = host.server.store.find("user", "unionId", "u-newbie");
        assertEquals("WeChat newbie", user.getString("userFateNickname"));
        assertEquals("head_img.jpg", user.getString("userHeadimgUrl"));
        // The account id is set but getMyId stays 0: the user is known but not logged in before a
        // phone is bound, so the main activity opens on PHONE_LOGIN.
        assertEquals(user.getInt("userInfoId"), WePraySystem.getMyWePrayUserItem().getAccountId());
        assertEquals(0, WePraySystem.getMyId());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WePrayItemPage.PHONE_LOGIN.getValue(), next.getIntExtra("BroadcastPage", -1));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void weChatSignInOfAPhoneBoundUserLogsInAndOpensHome() throws Exception {
        AppHost host = new AppHost();
        WePraySystem.setLogin(false, 0);
        WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A denied answer shows "Sign-in failed"; the same instance then receives a successful
        // answer.
        answer.onResp(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertTrue(AppHost.texts(answer).contains("Sign-in failed"));

        answer.onResp(auth(BaseResp.ErrCode.ERR_OK, "mei"));
        host.run(15000);
        // The code mei signs in user 11, so getMyId is set and the main activity is started
        // without a BroadcastPage extra.
        assertEquals(11, WePraySystem.getMyId());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertFalse(next.hasExtra("BroadcastPage"));
        // Launching with the started intent's extras shows the home content once its data has
        // loaded.
        MainActivity main = host.launch(next.getExtras());
        host.run(25000);
        assertTrue(AppHost.texts(main).contains("Popular temples"));
    }

    /**
     * Builds the answer the SDK would pass to onResp: the error code, the authorization code (null
     * on failure) and a fixed state string.
     */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo";
        return resp;
    }
}
