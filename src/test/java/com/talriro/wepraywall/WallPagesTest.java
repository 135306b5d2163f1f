/*
 * Drives the wall as a signed-in user would. The loading page opens the wall index, the index
 * opens the post editor in the next WebView, and the editor asks the app for a picture. The album
 * pick is answered through Robolectric's shadows with a registered content stream, and the app
 * hands the picture back to the editor page as a getImage script call. The post goes to
 * host.server, its status returns through wallPostStatus, and the wall index is told to update
 * with the new post's id. The second test opens the loading page with no network, then restores it
 * and presses Retry.
 */
package com.talriro.wepraywall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wall: its loading page, then the wall's web pages calling the app as their scripts would:
 * the post editor asks for a picture from the album, gets it cropped, posts, and the wall shows
 * the new post.
 */
@RunWith(RobolectricTestRunner.class)
public class WallPagesTest {

    @Test
    public void postWithAPictureFromTheAlbum() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("wen");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        host.page(WePrayItemPage.WALLLOADING.getValue());
        assertNotNull(host.awaitPage(main, WePrayItemPage.WALL.getValue()));
        List<WebView> webs = AppHost.webViews(main);
        assertTrue(url(webs.get(0)).endsWith("/wepray_web/wall/index.html"));

        host.js(webs.get(0), "loadPage", "wall_post", "wall_post.html", "");
        assertTrue(url(webs.get(1)).endsWith("/wepray_web/wall/wall_post.html"));
        assertTrue(AppHost.texts(main).contains("New post"));
        // The "1" passed here comes back as the second argument of getImage, as the check on the
        // ','1') ending shows.
        host.js(webs.get(1), "intentToCamera", "1");
        host.click(main, "Choose from album");

        // the gallery answers with the picture the user picked
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The album is requested through a chooser intent started for a result, so the pick comes
        // back to the activity.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A 64-byte stream is registered for the picked URI, so reading the picture through the
        // content resolver finds data.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[64]));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        host.run(500);
        host.click(main, "Use photo");
        // The picture reaches the editor only after "Use photo", as a javascript:getImage call
        // loaded into the editor's web view, and the await holds until that URL appears.
        host.await(() -> url(webs.get(1)).startsWith("javascript:getImage("));
        String call = url(webs.get(1));
        assertTrue(call, call.startsWith("javascript:getImage('") && call.endsWith("','1')"));

        // the editor posts to the backend with the picture, then tells the app
        host.js(webs.get(1), "didTappedPostBtn");
        assertTrue(AppHost.texts(main).contains("Loading..."));
        Map<String, String> p = new HashMap<>();
        p.put("userInfoId", String.valueOf(me));
        p.put("wallContent", "A quiet morning at the temple");
        // wallImg is the first quoted argument of getImage, taken from after the first quote up to
        // the "','" separator; for javascript:getImage('abc','1') that gives abc.
        p.put("wallImg", call.substring(call.indexOf('\'') + 1, call.indexOf("','")));
        JSONObject posted = (JSONObject) host.server.call("app_function_wall/addWallPost", p);
        String id = posted.getJSONObject("data").getJSONArray("item").getJSONObject(0).getString("wallId");
        // Status "200", the backend's message and the new id close the editor. The message is
        // shown, the wall's title returns, the loading text goes away, and the index gets an
        // updateWallData call with that id.
        host.js(webs.get(1), "wallPostStatus", "200", posted.getJSONObject("data").getString("msg"), id);

        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.contains("Your post is on the wall.") && texts.contains("Wall") && !texts.contains("Loading..."));
        assertEquals("javascript:updateWallData('" + id + "')", url(webs.get(0)));
    }

    @Test
    public void loadingGoesOnAfterRetryOnceOnline() throws Exception {
        AppHost host = new AppHost();
        host.login("lin");
        MainActivity main = host.launch(null);
        assertNotNull(host.awaitPage(main, WePrayItemPage.HOME.getValue()));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.run(1500);
        host.page(WePrayItemPage.WALLLOADING.getValue());
        // "No connection" is checked right after the page switch, with no host run in between.
        assertTrue(AppHost.texts(main).contains("No connection"));

        shadowOf(cm).setActiveNetworkInfo(online);
        host.run(1500);
        host.click(main, "Retry");
        assertNotNull("the wall", host.awaitPage(main, WePrayItemPage.WALL.getValue()));
    }

    /**
     * Returns the last URL that Robolectric recorded for the web view, so javascript: calls count
     * as well.
     */
    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }
}
