/*
 * Checks the chat tab for Mei (member 11), matched with two members. A chat row seeded in the
 * backend shows up as a room with its time and an unread badge. A profile opens from the fate
 * list. Deleting Hao clears both his entry and his chat, in the app and in the backend's chat
 * list.
 */
package com.talriro.weprayfate;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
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
import static org.junit.Assert.assertNull;

/**
 * The chat tab's lists: the people one met, and the chat rooms built from the history the app
 * imports the first time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatListTest {

    private final AppHost host = new AppHost();

    @Test
    public void listsMetPeopleImportsHistoryAndDeletes() throws Exception {
        match(host, "11", "12");
        match(host, "11", "14");
        // A message from 12 to 11 with chatStatus "0", which the room list counts as the one
        // unread message.
        host.server.store.table("chat").put(new JSONObject().put("chatId", "901").put("userInfoIdA", "12").put("userInfoIdB", "11")
                .put("messageType", "0").put("chatMessage", "Hi Mei").put("createDate", "2025-01-02 00:30:00")
                .put("chatStatus", "0").put("chatBeGetStatus", "1"));
        MainActivity activity = enterFate(host);
        tab(host, activity, 1);
        host.waitFor(activity, "Play me a song");
        assertNotNull(AppHost.find(activity, "Looking for a tea friend"));

        // the chat rooms: the imported message, its time and one unread
        host.click(activity, "Chats");
        host.waitFor(activity, "Hi Mei");
        // The room shows only the time part of createDate, as 0:30.
        assertNotNull(AppHost.find(activity, "0:30"));
        assertNotNull(AppHost.find(activity, "1"));

        host.click(activity, "Fate list");
        host.click(activity, "Hao");
        host.click(activity, "View profile");
        host.waitFor(activity, "Engineer, weekend cook.");
        FateHelp.back(host, activity);

        host.click(activity, "Hao");
        host.click(activity, "Delete");
        host.click(activity, "OK");
        // After the delete, Hao's fate entry and his room are gone while the other match stays,
        // and the backend holds no chats for 12.
        host.run(2000);
        assertNull(AppHost.find(activity, "Looking for a tea friend"));
        assertNull(AppHost.find(activity, "Hi Mei"));
        assertNotNull(AppHost.find(activity, "Play me a song"));
        assertEquals(0, call(host, "app_function_fate/getChatList", "userInfoId", "12").getJSONObject("data")
                .getJSONArray("item").length());
    }
}
