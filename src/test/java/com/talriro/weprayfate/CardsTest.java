/*
 * Drives the fate page's card stack through FateHelp and AppHost, then checks the backend's fate
 * table and the member's like counters. Each test creates the member and opens the fate page. It
 * then likes, passes or super-likes the top card with buttons or drags, and reads the outcome from
 * the screen (top card name, dialogs) and from judged, which renders the fate rows. A match
 * appears when the other side liked first, which likedByMei sets up. A refused or cancelled
 * judgement must leave the card on top and no row behind.
 */
package com.talriro.weprayfate;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The cards of the fate page (tab 0): judging them with the buttons, a swipe and the super-like
 * dialogs, what the backend keeps of it, and the next batch when the stack runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own host and backend store;
     * close releases it afterwards.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void likeDislikeAndSuperLikeAreKeptAndMoreCardsFollow() throws Exception {
        // The returned row is the live store row, so its counters can be read after the app acts.
        JSONObject ann = FateHelp.member(host, "ann");
        // Ivy's id is kept because it is the target of the super like in the expected record.
        String ivy = FateHelp.newcomer(host, "Ivy", "2").getString("userInfoId");
        MainActivity activity = FateHelp.openFate(host);
        assertEquals("Mei", FateHelp.top(activity));

        // A like on Mei (id 11) is stored as fate type 7 and brings Yu up.
        FateHelp.tap(host, activity, R.drawable.friends_btn_like);
        assertEquals("Yu", FateHelp.top(activity));
        // the card that came up from below is drawn opaque
        assertEquals(1f, FateHelp.topCard(activity).findViewById(R.id.fateCardView).getAlpha(), 0f);
        // A drag of -400, -50 throws the card to the left, which is stored as type 0 for Yu (13),
        // and Ivy comes up.
        FateHelp.pull(host, activity, -400, -50);
        assertEquals("Ivy", FateHelp.top(activity));
        // someone new sets up a profile while the last card is judged
        FateHelp.newcomer(host, "Lan", "2");
        // The super like passes two dialogs, Got it and then Send, and stores type 9 with the
        // greeting as its content.
        FateHelp.tap(host, activity, R.drawable.friends_btn_superlike);
        host.click(activity, "Got it");
        host.click(activity, "Send");
        host.await(() -> ann.getString("fateSuperLikeNum").equals("1"));
        // Expected record: 7 11 (like Mei), 0 13 (pass on Yu), then 9, Ivy's id and the greeting.
        assertEquals("7 11, 0 13, 9 " + ivy + " Hi! I'd like to meet you.", judged(ann));
        assertEquals("9", ann.getString("fateLikeNum"));
        assertEquals("1", ann.getString("fateSuperLikeNum"));

        // the app waits 3 s before it asks for more
        host.await(() -> FateHelp.top(activity) != null);
        // Lan, created after the first batch was loaded, arrives in the next one, and the like
        // button is back once cards show.
        assertEquals("Lan", FateHelp.top(activity));
        assertNotNull(AppHost.image(activity, R.drawable.friends_btn_like));
    }

    @Test
    public void cardDetailLikesAndBothLikingMeet() throws Exception {
        JSONObject bo = FateHelp.member(host, "bo");
        // A second photo for Mei gives the detail's pager two pages.
        host.server.store.find("user", "userInfoId", "11").put("fateImgUrl_1", "f_0_img.png");
        likedByMei(bo);
        MainActivity activity = FateHelp.openFate(host);

        // A drag of zero distance acts as a tap and opens the card's detail with profile text and
        // photos.
        FateHelp.pull(host, activity, 0, 0);
        assertNotNull(AppHost.find(activity, "I like mountain walks and quiet temples."));
        ViewPager photos = AppHost.view(activity.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, photos.getAdapter().getCount());
        // Waits for the first photo to load into the pager's first ImageView.
        host.run(3000);
        assertNotNull(((ImageView) photos.getChildAt(0)).getDrawable());

        FateHelp.tap(host, activity, R.drawable.friends_btn_like);
        // Mei liked bo beforehand, so bo's like makes a match and shows the match screen.
        host.await(() -> AppHost.find(activity, "It's a match!") != null);
        assertNotNull(AppHost.find(activity, "It's a match!"));
        assertEquals("7 11", judged(bo));
        // The gosearch button closes the match screen, and the stack continues with Yu.
        FateHelp.tap(host, activity, R.drawable.friends_btn_gosearch);
        assertNull(AppHost.find(activity, "It's a match!"));
        assertEquals("Yu", FateHelp.top(activity));
    }

    @Test
    public void superLikeSentToWhoLikedMeShowsOnlyTheMatch() throws Exception {
        JSONObject fay = FateHelp.member(host, "fay");
        likedByMei(fay);
        MainActivity activity = FateHelp.openFate(host);

        FateHelp.tap(host, activity, R.drawable.friends_btn_superlike);
        host.click(activity, "Got it");
        host.click(activity, "Send");
        host.await(() -> AppHost.find(activity, "It's a match!") != null);
        assertNotNull(AppHost.find(activity, "It's a match!"));
        // the super dialog is gone under the match
        assertNull(AppHost.find(activity, "Send"));
        // Only the super like is stored, with type 9 and its greeting.
        assertEquals("9 11 Hi! I'd like to meet you.", judged(fay));
    }

    @Test
    public void superLikeClosedUnsentPutsTheCardBack() throws Exception {
        JSONObject cy = FateHelp.member(host, "cy");
        MainActivity activity = FateHelp.openFate(host);

        // Back on the first dialog closes it without judging; back on the second dialog, after Got
        // it, also returns the card.
        FateHelp.tap(host, activity, R.drawable.friends_btn_superlike);
        assertNotNull(AppHost.find(activity, "Got it"));
        FateHelp.back(host, activity);
        assertNull(AppHost.find(activity, "Got it"));
        assertEquals("Mei", FateHelp.top(activity));

        FateHelp.tap(host, activity, R.drawable.friends_btn_superlike);
        host.click(activity, "Got it");
        FateHelp.back(host, activity);
        host.run(1000);
        assertNull(AppHost.find(activity, "Send"));
        assertEquals("Mei", FateHelp.top(activity));
        // Nothing was stored, and fateSuperLikeNum reads 2 after both cancels.
        assertEquals("", judged(cy));
        assertEquals("2", cy.getString("fateSuperLikeNum"));
    }

    @Test
    public void outOfLikesKeepsTheCard() throws Exception {
        // Both counters are set to zero before the page opens.
        JSONObject di = FateHelp.member(host, "di").put("fateLikeNum", "0").put("fateSuperLikeNum", "0");
        MainActivity activity = FateHelp.openFate(host);

        FateHelp.tap(host, activity, R.drawable.friends_btn_like);
        host.await(() -> AppHost.find(activity, "You have no likes left for today. Try again tomorrow.") != null);
        host.click(activity, "OK");
        assertEquals("Mei", FateHelp.top(activity));
        FateHelp.tap(host, activity, R.drawable.friends_btn_superlike);
        host.await(() -> AppHost.find(activity, "You have no super likes left. Buy more?") != null);
        // With no super likes left the dialog offers a purchase, and Buy opens the purchase page.
        host.click(activity, "Buy");
        assertNotNull(AppHost.find(activity, "Buy super likes"));
        assertEquals("", judged(di));
    }

    @Test
    public void likeTheBackendRefusesPutsTheCardBack() throws Exception {
        JSONObject ed = FateHelp.member(host, "ed");
        MainActivity activity = FateHelp.openFate(host);
        // the likes were spent on another phone meanwhile
        ed.put("fateLikeNum", "0");

        // The counter was zeroed only after the page opened, so the like is sent and the backend
        // refuses it.
        FateHelp.tap(host, activity, R.drawable.friends_btn_like);
        // The refusal puts Mei back on top and leaves no fate row.
        host.await(() -> "Mei".equals(FateHelp.top(activity)));
        assertEquals("Mei", FateHelp.top(activity));
        assertEquals("", judged(ed));
    }

    /** What the user did to whom, as the backend keeps it: "type target [content]", in order. */
    /** Mei (member 11) likes the given member first. */
    private void likedByMei(JSONObject member) throws Exception {
        // Writes Mei's like straight to the backend before the app opens, with type 7, the type
        // the like button stores, so the member's later like completes a match.
        Map<String, String> like = new HashMap<>();
        like.put("userInfoId", "11");
        like.put("targetId", member.getString("userInfoId"));
        like.put("fateType", "7");
        host.server.call("app_function_fate/setFate", like);
    }

    /**
     * Scans the fate table in stored order and joins this user's rows as "type target", adding "
     * content" when content is non-empty and separating rows with ", ". No rows gives "", which
     * the refusal tests expect; for example, a like on 11 then a pass on 13 reads "7 11, 0 13".
     */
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
