package com.talriro.weprayfate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.smarttablayout.ImageSmartTabLayout;
import com.talriro.server.WePrayServer;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the fate tests share: a signed-in user on the fate page, its tabs, views without text
 * (icons), and the other user's side played on the backend.
 */
final class FateSteps {

    private FateSteps() {
    }

    /** Mei (seed user 11, fate profile done) signed in, on the fate page as the home button opens it. */
    static MainActivity enterFate(AppHost host) throws Exception {
        host.login("mei");
        MainActivity activity = host.launch(null);
        // the home page loads her profile first, which tells the fate page where to go
        waitFor(host, () -> WePraySystem.getMyWePrayUserItem().getFateStatus() == 2);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(new Intent("PAGE_CONTROL")
                .putExtra("page", WePrayItemPage.FATELOADING.getValue()));
        waitFor(host, () -> first(activity, ImageSmartTabLayout.class) != null);
        return activity;
    }

    /** Taps a tab of the fate page: 0 cards, 1 chat, 2 my info. */
    static void tab(AppHost host, Activity activity, int index) {
        first(activity, ImageSmartTabLayout.class).getViewArray().get(index).performClick();
        host.run(1000);
    }

    /** Lets the app run until the condition holds, at most 30 s on the clock. */
    static void waitFor(AppHost host, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.call() && System.currentTimeMillis() < end; ) {
            host.run(250);
        }
        assertTrue("timed out", done.call());
    }

    static void waitForText(AppHost host, Activity activity, String text) throws Exception {
        waitFor(host, () -> AppHost.find(activity, text) != null);
    }

    /** The back key, once the page has stopped sliding. */
    static void back(AppHost host, Activity activity) {
        host.run(500);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(1000);
    }

    static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (!view.isShown()) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static <T extends View> T first(Activity activity, Class<T> type) {
        List<T> found = all(activity.getWindow().getDecorView(), type, new ArrayList<T>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown icons drawn from this drawable that react to a tap, top to bottom. */
    static List<ImageView> icons(Activity activity, int drawable) {
        List<ImageView> found = new ArrayList<>();
        for (ImageView v : all(activity.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>())) {
            if (v.hasOnClickListeners() && v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable) {
                found.add(v);
            }
        }
        return found;
    }

    /** The two users liked each other on the cards (a like, then a super like back), as the backend keeps it. */
    static void match(AppHost host, String a, String b) throws Exception {
        String[][] judged = {{a, b, "7", ""}, {b, a, "9", "Hi"}};
        for (String[] j : judged) {
            host.server.store.table("fate").put(new JSONObject().put("fateId", String.valueOf(host.server.store.newId()))
                    .put("userInfoId", j[0]).put("targetId", j[1]).put("fateType", j[2]).put("content", j[3])
                    .put("createDate", WePrayServer.now()));
        }
    }

    /** Calls an endpoint as another user's app would. */
    static JSONObject call(AppHost host, String path, String... keysAndValues) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return (JSONObject) host.server.call(path, p);
    }
}
