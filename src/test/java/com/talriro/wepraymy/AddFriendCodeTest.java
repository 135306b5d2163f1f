/*
 * Sends two scanned codes to the Friends page as QRCODE_RESULT broadcasts and checks that neither
 * adds anyone. A WEPRAY code with no matching account shows an error with no Add button and leaves
 * the wePrayFriend table empty, and a web address is refused as not a friend code.
 */
package com.talriro.wepraymy;

import android.content.Intent;

import com.talriro.general.WePraySystem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Scanned codes that add nobody: an account that does not exist, and a code that is not a
 * friend code.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendCodeTest {

    @Test
    public void codesThatAddNobody() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        MainActivity activity = host.launch(null);
        host.run(8000);
        host.click(activity, "Friends");
        host.run(2000);

        scan(host, "WEPRAYq8Zk9999Xp2a4821mT7c");
        host.waitFor(activity, "This account does not exist.");
        List<String> texts = AppHost.texts(activity);
        // The collected texts serve as the failure message, so a failure prints what was on
        // screen.
        assertFalse(texts.toString(), texts.contains("Add"));
        host.click(activity, "OK");
        assertEquals(0, host.server.store.table("wePrayFriend").length());

        scan(host, "https://example.com/");
        assertTrue(AppHost.texts(activity).contains("This is not a WePray friend code."));
    }

    private static void scan(AppHost host, String code) {
        // The code travels as the result extra of a QRCODE_RESULT local broadcast, and the page
        // then gets 500 ms before anything is checked.
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(new Intent("QRCODE_RESULT").putExtra("result", code));
        host.run(500);
    }
}
