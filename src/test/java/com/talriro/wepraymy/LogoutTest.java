/*
 * Signs the user out through the My page's web bridge, then launches the app again with the same
 * host. The first half confirms the sign-out dialog and checks three results: the activity is
 * finishing, the in-memory user id is 0 and the stored user id is 0. The second half depends on
 * the host keeping its stored state between launches. It expects a request to open the My page to
 * start WXEntryActivity instead.
 */
package com.talriro.wepraymy;

import android.content.Intent;

import com.talriro.general.WePraySystem;
import com.talriro.general.data.WePraySharedPreference;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing out from the My page: the app closes, and its next start is signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void signOut() throws Exception {
        AppHost host = new AppHost();
        // The login happens before launch, so the first start is already signed in; that is what
        // makes the later signed-out start a change.
        host.login("ann");
        MainActivity activity = host.launch(null);
        host.run(8000);
        host.click(activity, "Me");
        host.run(1000);

        // logOut is called directly on the first web view's bridge. The dialog text is checked
        // right after, with no run in between, so the test expects the dialog to be shown during
        // that call.
        host.js(AppHost.webViews(activity).get(0), "logOut");
        assertTrue(AppHost.texts(activity).contains("Do you want to sign out?"));
        // the dialog's title is "Sign out" too: tap its button
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        host.run(500);
        assertTrue(activity.isFinishing());
        // The in-memory id and the one in shared preferences are checked separately, because a
        // restart could read either of them.
        assertEquals(0, WePraySystem.getMyId());
        assertEquals(0, WePraySharedPreference.getSharedPreferencesInt(WePraySharedPreference.USER, WePraySharedPreference.USER_ID));
        // The first activity goes through its whole lifecycle before the second launch, so nothing
        // from its views carries into the next start.
        host.controller.pause().stop().destroy();

        MainActivity again = host.launch(null);
        host.run(3000);
        // the My page now asks to sign in first
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(new Intent("PAGE_CONTROL").putExtra("page", 16));
        host.run(500);
        // The check is on the new activity's next started intent; the first activity's queue is
        // not looked at again.
        assertEquals(WXEntryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
