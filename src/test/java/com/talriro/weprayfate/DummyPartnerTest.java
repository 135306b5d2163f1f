/*
 * Checks that a matched partner flagged as a dummy can't be removed. After Mei (11) and user 12
 * are matched, 12's backend row gets dummy 9. Mei then opens the chat tab, chooses Hao and Delete,
 * sees the can't-delete notice and dismisses it, and the chat list page is still shown. Calling
 * the chat list endpoint as user 11 then still returns one item.
 */
package com.talriro.weprayfate;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.talriro.weprayfate.FateHelp.call;
import static com.talriro.weprayfate.FateHelp.enterFate;
import static com.talriro.weprayfate.FateHelp.match;
import static com.talriro.weprayfate.FateHelp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A dummy account (dummy 9) stays in the fate list: deleting it only says it can't be deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DummyPartnerTest {

    private final AppHost host = new AppHost();

    @Test
    public void dummyAccountCannotBeDeleted() throws Exception {
        match(host, "11", "12");
        // Set before enterFate launches the app, so the flag is already in the backend when the
        // app first asks for the list.
        host.server.store.find("user", "userInfoId", "12").put("dummy", "9");
        MainActivity activity = enterFate(host);
        tab(host, activity, 1);
        host.waitFor(activity, "Hao");

        host.click(activity, "Hao");
        host.click(activity, "Delete");
        assertNotNull(AppHost.find(activity, "Can't delete"));
        host.click(activity, "OK");
        assertNotNull(AppHost.find(activity, "Looking for a tea friend"));
        // Asks the backend directly rather than the screen: user 11 must still have exactly one
        // chat item after the delete attempt.
        assertEquals(1, call(host, "app_function_fate/getChatList", "userInfoId", "11").getJSONObject("data")
                .getJSONArray("item").length());
    }
}
