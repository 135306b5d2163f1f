/*
 * Checks that a chat message sent just after midnight shows hour 00. Mei (11) and user 12 are
 * matched on the backend, and Mei opens the chat tab and her chat with Hao. The JVM's default time
 * zone is then moved so the local clock reads about 00:30, and she sends a message. Once the
 * backend stores it, no shown text may start with "24:" and one text must read 00:3x:yy. The zone
 * saved at construction is put back after the test.
 */
package com.talriro.weprayfate;

import android.widget.EditText;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.talriro.weprayfate.FateHelp.enterFate;
import static com.talriro.weprayfate.FateHelp.first;
import static com.talriro.weprayfate.FateHelp.match;
import static com.talriro.weprayfate.FateHelp.tab;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A message sent between 00:00 and 00:59 shows its hour as 00, not 24.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTimeTest {

    private final AppHost host = new AppHost();
    /**
     * The default zone is JVM-wide, so it is saved here for restoreZone to undo the
     * TimeZone.setDefault call the test makes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void messageSentAfterMidnightShowsHourZero() throws Exception {
        match(host, "11", "12");
        MainActivity activity = enterFate(host);
        tab(host, activity, 1);
        host.waitFor(activity, "Hao");
        host.click(activity, "Hao");
        host.click(activity, "Open chat");
        host.waitFor(activity, "Send");

        // a zone where it is now half past midnight
        long day = 24 * 3600 * 1000L;
        // Picks the offset that makes local time 00:30. The remainder is milliseconds since UTC
        // midnight, and the result is (30 min − that) mod one day. At 14:00 UTC: 1,800,000 −
        // 50,400,000 = −48,600,000, and floorMod with 86,400,000 gives 37,800,000 (+10:30), so
        // 14:00 UTC reads 00:30.
        long offset = Math.floorMod(30 * 60 * 1000L - System.currentTimeMillis() % day, day);
        // Offsets over 12 hours become the equal negative one, e.g. +15:00 becomes −9:00. This
        // gives the same local clock and keeps the value within ±12 h for the int cast.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "AfterMidnight"));
        first(activity, EditText.class).setText("Good night");
        host.click(activity, "Send");
        // Waits until the backend's chat table holds the message, so its row is on screen before
        // the texts are read.
        assertTrue(host.await(() -> host.server.store.find("chat", "chatMessage", "Good night") != null));

        boolean shown = false;
        for (String text : AppHost.texts(activity)) {
            assertFalse(text, text.startsWith("24:"));
            // Matches only hh:mm:ss times from 00:30:00 to 00:39:59.
            shown |= text.matches("00:3\\d:\\d\\d");
        }
        // The full text list is the failure message, so a failing run shows what was on screen.
        assertTrue(AppHost.texts(activity).toString(), shown);
    }
}
