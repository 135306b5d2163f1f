package com.talriro.weprayfate;

import com.talriro.general.data.WePraySharedPreference;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The cards of the fate page (tab 0): judging them with the buttons, a swipe and the super-like
 * dialogs, what the backend keeps of it, and the next batch when the stack runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private final AppHost host = new AppHost();

    @Test
    public void likeDislikeAndSuperLikeAreKeptAndMoreCardsFollow() throws Exception {
        JSONObject ann = FateHelp.member(host, "ann");
        WePraySharedPreference.setSharedPreferences("FRIENDS", "FATE_SEARCH_GENDER", 3);
        MainActivity activity = FateHelp.openFate(host);
        assertEquals("Mei", FateHelp.top(activity));

        FateHelp.tap(host, activity, R.drawable.friends_btn_like);
        assertEquals("Hao", FateHelp.top(activity));
        FateHelp.pull(host, activity, -400, -50);
        assertEquals("Yu", FateHelp.top(activity));
        FateHelp.tap(host, activity, R.drawable.friends_btn_superlike);
        host.click(activity, "Got it");
        host.click(activity, "Send");
        host.run(1000);
        assertEquals("Wei", FateHelp.top(activity));

        assertEquals("7 11, 0 12, 9 13 Hi! I'd like to meet you.", judged(ann));
        assertEquals("9", ann.getString("fateLikeNum"));
        assertEquals("1", ann.getString("fateSuperLikeNum"));

        // someone new sets up a profile while the last card is judged
        FateHelp.newcomer(host, "Lan", "2");
        FateHelp.tap(host, activity, R.drawable.friends_btn_nolike);
        // the app waits 3 s (real time) before it asks for more
        host.run(25000);
        assertEquals("Lan", FateHelp.top(activity));
        assertNotNull(FateHelp.image(activity, R.drawable.friends_btn_like));
        assertEquals("7 11, 0 12, 9 13 Hi! I'd like to meet you., 0 14", judged(ann));
    }

    /** What the user did to whom, as the backend keeps it: "type target [content]", in order. */
    private String judged(JSONObject user) throws Exception {
        StringBuilder s = new StringBuilder();
        JSONArray fate = host.server.store.table("fate");
        for (int i = 0; i < fate.length(); i++) {
            JSONObject f = fate.getJSONObject(i);
            if (f.getString("userInfoId").equals(user.getString("userInfoId"))) {
                s.append(s.length() == 0 ? "" : ", ").append(f.getString("fateType")).append(' ')
                        .append(f.getString("targetId")).append(f.getString("content").isEmpty() ? "" : " " + f.getString("content"));
            }
        }
        return s.toString();
    }
}
