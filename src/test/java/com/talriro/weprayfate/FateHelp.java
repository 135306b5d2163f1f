package com.talriro.weprayfate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.smarttablayout.ImageSmartTabLayout;
import com.talriro.server.WePrayServer;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.weprayfate.cardstack.CardStack;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the fate tests share: users who joined fate, the way into fate from home, its tabs, the
 * page on screen, the back key, the card stack, the views shown by their picture, and the other
 * user's side played on the backend.
 */
final class FateHelp {

    /** A signed-in user who set up a fate profile with one photo; returns the backend's row. */
    static JSONObject member(AppHost host, String name) throws Exception {
        JSONObject u = host.server.store.find("user", "userInfoId", host.login(name));
        return u.put("useFateStatus", "2").put("fateLikeNum", "10").put("fateSuperLikeNum", "2")
                .put("userAge", "31").put("fateHeadimgUrl", "f_0_img.png");
    }

    /** Another user who has just set up a fate profile, with a copy of a seeded user's record. */
    static JSONObject newcomer(AppHost host, String nickname, String gender) throws Exception {
        JSONObject u = new JSONObject(host.server.store.find("user", "userInfoId", "11").toString())
                .put("userInfoId", String.valueOf(host.server.store.newId())).put("userFateNickname", nickname)
                .put("userGender", gender).put("unionId", "u-" + nickname);
        host.server.store.table("user").put(u);
        return u;
    }

    /**
     * Starts the app on its home page, then goes to fate as the home page's friends button does,
     * and waits for the first cards (or the page without any).
     */
    static MainActivity openFate(final AppHost host) {
        final MainActivity activity = host.launch(null);
        host.await(() -> AppHost.find(activity, "Home") != null);
        host.page(7);
        host.await(() -> top(activity) != null || AppHost.image(activity, R.drawable.friends_info_img_empty) != null);
        host.run(1000);
        return activity;
    }

    /** Starts the app on its home page, then goes to fate and waits for the given page. */
    static MainActivity openPage(AppHost host, int page) {
        MainActivity activity = host.launch(null);
        host.await(() -> AppHost.find(activity, "Home") != null);
        host.page(7);
        host.await(() -> AppHost.page(activity) == page);
        host.run(1000);
        return activity;
    }

    /**
     * A square photo of one colour, handed to the page on screen as MainActivity hands the cropped
     * photo of the camera or the album.
     */
    static void photo(AppHost host, Activity activity, int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof WePrayFragment && f.isVisible()) {
                ((WePrayFragment) f).setCameraChange(bitmap);
            }
        }
        settle(host);
    }

    /** Lets the app run until no dialog is up, e.g. the progress dialog of a photo being saved. */
    static void settle(AppHost host) {
        host.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        host.run(500);
    }

    /** The back key, once the page has stopped sliding. */
    static void back(AppHost host, Activity activity) {
        host.run(500);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(1000);
    }

    /**
     * Pulls the top card of the stack by (dx, dy) and lets go, as a finger would; (0, 0) is a tap.
     */
    static void pull(AppHost host, Activity activity, float dx, float dy) {
        View top = topCard(activity);
        long t = SystemClock.uptimeMillis();
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        for (int i = 1; i <= 5 && (dx != 0 || dy != 0); i++) {
            top.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200 + dx * i / 5, 300 + dy * i / 5, 0));
        }
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200 + dx, 300 + dy, 0));
        host.run(1500);
    }

    /** The top card of the stack, or null with no card shown. */
    static View topCard(Activity activity) {
        View stack = AppHost.view(activity.getWindow().getDecorView(), CardStack.class);
        View top = stack == null ? null : ((ViewGroup) stack).getChildAt(((ViewGroup) stack).getChildCount() - 1);
        return top == null || !top.isShown() ? null : top;
    }

    /** The nickname on the top card of the stack, or null with no card shown. */
    static String top(Activity activity) {
        View top = topCard(activity);
        return top == null ? null : ((TextView) top.findViewById(R.id.card_name)).getText().toString();
    }

    /** Taps the shown image view with the given picture, as a finger would, after the last tap. */
    static void tap(AppHost host, Activity activity, int drawable) {
        ImageView view = AppHost.image(activity, drawable);
        if (view == null) {
            throw new AssertionError("no picture " + drawable + " on screen: " + AppHost.texts(activity));
        }
        // the card buttons take one tap in 800 ms of real time
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        host.run(1500);
    }

    /** Mei (seed user 11, fate profile done) signed in, on the fate page as the home button opens it. */
    static MainActivity enterFate(AppHost host) throws Exception {
        host.login("mei");
        MainActivity activity = host.launch(null);
        // the home page loads her profile first, which tells the fate page where to go
        host.await(() -> WePraySystem.getMyWePrayUserItem().getFateStatus() == 2);
        host.page(WePrayItemPage.FATELOADING.getValue());
        host.await(() -> first(activity, ImageSmartTabLayout.class) != null);
        return activity;
    }

    /** Taps a tab of the fate page: 0 cards, 1 chat, 2 my info. */
    static void tab(AppHost host, Activity activity, int index) {
        first(activity, ImageSmartTabLayout.class).getViewArray().get(index).performClick();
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
