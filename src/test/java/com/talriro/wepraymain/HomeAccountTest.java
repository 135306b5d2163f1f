/*
 * A single Robolectric test signs in "ann", then deletes her record from the server's user table
 * before the app starts. On launch the home page's account recheck finds no such user, shows
 * "Account error", and clears the signed-in id to 0.
 */
package com.talriro.wepraymain;

import com.talriro.general.WePraySystem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The home page's account recheck, in a JVM of its own: a user the server no longer knows is
 * logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountTest {

    @Test
    public void anAccountTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        AppHost host = new AppHost();
        int ann = host.login("ann");
        org.json.JSONArray users = host.server.store.table("user");
        // Walks the table backwards, so removing a row does not shift the rows still to be
        // checked.
        for (int i = users.length() - 1; i >= 0; i--) {
            if (users.getJSONObject(i).getString("userInfoId").equals(String.valueOf(ann))) {
                users.remove(i);
            }
        }
        MainActivity activity = host.launch(null);
        host.await(() -> AppHost.find(activity, "Account error") != null);
        assertNotNull(AppHost.find(activity, "Account error"));
        // An id of 0 is what the app holds once the user is logged out.
        assertEquals(0, WePraySystem.getMyId());
    }
}
