package com.talriro.weprayfate;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.server.Store;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.talriro.weprayfate.FateHelp.call;
import static com.talriro.weprayfate.FateHelp.enterFate;
import static com.talriro.weprayfate.FateHelp.first;
import static com.talriro.weprayfate.FateHelp.match;
import static com.talriro.weprayfate.FateHelp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat between Mei (the app's user) and Hao, whose app the test plays on the backend: a
 * message to the closed room is notified, the room shows it, sends, receives and keeps the read
 * marks both ways, and opens both profiles; once the room is left, Hao's messages stay unread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomTest {

    private final AppHost host = new AppHost();
    private final Store store = host.server.store;

    @Test
    public void chatWithHao() throws Exception {
        match(host, "11", "12");
        MainActivity activity = enterFate(host);
        tab(host, activity, 1);
        host.waitFor(activity, "Hao");

        call(host, "app_function_fate/sendChatMsg", "userInfoIdA", "12", "userInfoIdB", "11", "chatMessage", "Hi Mei");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.await(() -> shadowOf(manager).getNotification(10000) != null));
        Notification notification = shadowOf(manager).getNotification(10000);
        assertEquals("You have 1 new messages", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1", store.find("chat", "chatMessage", "Hi Mei").getString("chatBeGetStatus"));
        host.click(activity, "Chats");
        host.waitFor(activity, "Hi Mei");
        assertTrue(AppHost.texts(activity).contains("1"));

        host.click(activity, "Hi Mei");
        host.waitFor(activity, "Send");
        assertTrue(host.await(() -> "1".equals(store.find("chat", "chatMessage", "Hi Mei").getString("chatStatus"))));

        first(activity, EditText.class).setText("Hello Hao");
        host.click(activity, "Send");
        assertTrue(host.await(() -> store.find("chat", "chatMessage", "Hello Hao") != null));
        JSONObject sent = store.find("chat", "chatMessage", "Hello Hao");
        assertEquals("11", sent.getString("userInfoIdA"));
        assertEquals("12", sent.getString("userInfoIdB"));
        // Hao's app reads it at once; Mei's app then shows it read
        call(host, "app_function_fate/setChatBeRead", "userInfoIdA", "11", "userInfoIdB", "12", "chatId", sent.getString("chatId"));
        host.waitFor(activity, "Read");
        // one Hao has not read yet: receiving his next message marks only his side read
        first(activity, EditText.class).setText("Bring snacks?");
        host.click(activity, "Send");
        assertTrue(host.await(() -> store.find("chat", "chatMessage", "Bring snacks?") != null));

        call(host, "app_function_fate/sendChatMsg", "userInfoIdA", "12", "userInfoIdB", "11", "chatMessage", "Tea on Sunday?");
        host.waitFor(activity, "Tea on Sunday?");
        assertTrue(host.await(() -> "1".equals(store.find("chat", "chatMessage", "Tea on Sunday?").getString("chatStatus"))));
        assertEquals("0", store.find("chat", "chatMessage", "Bring snacks?").getString("chatStatus"));
        assertEquals(1, Collections.frequency(AppHost.texts(activity), "Hello Hao"));

        // own avatar beside "Hello Hao" (the last is Hao's), then Hao's name in the title
        List<CircleImageView> avatars = FateHelp.all(activity.getWindow().getDecorView(), CircleImageView.class, new ArrayList<CircleImageView>());
        avatars.get(avatars.size() - 2).performClick();
        host.waitFor(activity, "I like mountain walks and quiet temples.");
        FateHelp.back(host, activity);
        host.click(activity, "Hao");
        host.waitFor(activity, "Engineer, weekend cook.");

        // once the room is left, Hao's next message stays unread and is badged in the list
        FateHelp.back(host, activity);
        FateHelp.back(host, activity);
        call(host, "app_function_fate/sendChatMsg", "userInfoIdA", "12", "userInfoIdB", "11", "chatMessage", "See you there");
        host.waitFor(activity, "See you there");
        host.run(3000);
        assertEquals("0", store.find("chat", "chatMessage", "See you there").getString("chatStatus"));
        assertTrue(AppHost.texts(activity).contains("1"));
    }
}
