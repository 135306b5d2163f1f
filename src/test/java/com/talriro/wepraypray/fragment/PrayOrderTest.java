/*
 * Places pray orders through the pray page's steps, numbered 0 to 5 by DrawView's current step:
 * type, who, temple, offering, details and prayer, then the summary. The helpers are also used by
 * PrayCustomServiceTest. field reads a view's private field by reflection, for buttons that show
 * only a picture. js calls a page's Android bridge method directly instead of running script. url
 * reads a page's last loaded address. The full order is checked against the rows it leaves in the
 * server's store. The class runs in Robolectric's native graphics mode, so png encodes real
 * pixels.
 */
package com.talriro.wepraypray.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.quicksidebar.QuickSideBarView;
import com.talriro.server.WePrayServer;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepray.wxapi.WXPayEntryActivity;
import com.talriro.wepraymain.view.AdViewPager;
import com.talriro.wepraymain.view.MainFunctionView;
import com.talriro.wepraypray.view.chineseStructure.ChineseSortView;
import com.talriro.wepraypray.view.editPeopleStructure.EditPeopleStructure;
import com.talriro.wepraypray.view.prayMainStructure.DrawView;
import com.talriro.wepraypray.view.prayMainStructure.PrayEndView;
import com.talriro.wepraypray.view.prayMainStructure.PraySomethingView;
import com.talriro.wepraypray.view.prayMainStructure.PrayTextView;
import com.talriro.wepraypray.view.prayMainStructure.PrayTypeView;
import com.talriro.wepraypray.view.prayMainStructure.PrayWhereView;
import com.talriro.wepraypray.view.prayMainStructure.PrayWhoView;
import com.talriro.wepraypray.view.productEditStructure.ProductEditView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pray order, step by step as a user places it: type, who, temple, offering, the person's
 * details and the prayer, the summary with a coupon, then the order posted and handed to payment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrayOrderTest {

    @Test
    public void anOrderIsPlacedAndHandedToPayment() throws Exception {
        AppHost host = new AppHost();
        int li = host.login("李雷");
        // All store rows below are keyed on this second login's id; the first login's id is used
        // only as a friend id.
        int ann = host.login("ann");
        WePrayServer server = host.server;
        // The letter decides which rows each id gets. "B" gets a friend row and both fate rows,
        // "W" gets only the friend row, and "F" gets only the two fate rows, one in each direction
        // with fateType "7". For example, id 14 gets fate rows but no wePrayFriend row.
        for (String[] f : new String[][]{{"11", "B"}, {"12", "W"}, {"14", "F"}, {String.valueOf(li), "W"}}) {
            if (!f[1].equals("F")) {
                server.store.table("wePrayFriend").put(new JSONObject().put("userInfoId", String.valueOf(ann)).put("friendId", f[0]));
            }
            if (!f[1].equals("W")) {
                server.store.table("fate").put(new JSONObject().put("userInfoId", String.valueOf(ann)).put("targetId", f[0]).put("fateType", "7"));
                server.store.table("fate").put(new JSONObject().put("userInfoId", f[0]).put("targetId", String.valueOf(ann)).put("fateType", "7"));
            }
        }
        // An unused coupon with couponId 52; the summary offers it as "50 off over 300", and by
        // the end it must be marked used.
        server.store.table("userCoupon").put(new JSONObject().put("id", "901").put("userInfoId", String.valueOf(ann))
                .put("couponId", "52").put("couponCard", "C52").put("couponUseStatus", "0").put("createDate", WePrayServer.now()));
        MainActivity activity = prayPage(host);

        // type: a grid type, then the banner (Lantern Festival)
        host.click(activity, "Health");
        // The banner is pressed after a grid type. The summary later lists the banner's type, and
        // the temple page loads categoryId 5, so the banner choice replaces the earlier one.
        press(host, field(AppHost.view(activity, PrayTypeView.class), "bannerImgBg"));
        host.click(AppHost.view(activity, PrayTypeView.class), "Next");
        assertEquals(1, step(activity));

        // who: friends sorted by pinyin, the side bar's letter, search, a pick
        PrayWhoView who = AppHost.view(activity, PrayWhoView.class);
        host.tap(field(who, "addFriends"));
        host.await(() -> AppHost.find(activity, "Mei") != null);
        List<String> names = AppHost.texts(AppHost.view(activity, ChineseSortView.class));
        // The Chinese name sorts between Hao and Mei because its pinyin starts with L, which falls
        // between H and M.
        assertEquals(java.util.Arrays.asList("ann", "Hao", "李雷", "Mei"), names.subList(0, 4));
        QuickSideBarView bar = AppHost.view(activity, QuickSideBarView.class);
        long now = android.os.SystemClock.uptimeMillis();
        // The touch is one pixel above the bar's bottom edge; the test expects it to select W,
        // showing the letter bubble and scrolling the list to Wei.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
        host.run(100);
        assertNotNull("the letter bubble", AppHost.find(activity, "W"));
        assertNotNull("the list at W", AppHost.find(activity, "Wei"));
        // The UP event uses the same down time, 50 ms later, to end the gesture before the search
        // field is used.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, bar.getHeight() - 1, 0));
        EditText search = AppHost.view(AppHost.view(activity, ChineseSortView.class), EditText.class);
        search.setText("Me");
        // "Me" matches Mei but not Hao; the filter is awaited because it applies after the text
        // change.
        assertTrue(host.await(() -> AppHost.find(activity, "Hao") == null));
        assertNotNull(AppHost.find(activity, "Mei"));
        // Clearing the search brings the full list back, which must happen before Hao can be
        // picked.
        search.setText("");
        host.await(() -> AppHost.find(activity, "Hao") != null);
        host.click(activity, "Hao");
        host.click(AppHost.view(activity, ChineseSortView.class), "Next");
        assertNotNull(AppHost.find(who, "Hao"));

        // ... then a person entered by hand, with a photo from the album, in the friend's place
        host.tap(field(who, "addEdit"));
        EditPeopleStructure edit = AppHost.view(activity, EditPeopleStructure.class);
        AppHost.view(edit, EditText.class).setText("Grandpa Lin");
        host.click(edit, "Add photo");
        host.click(activity, "Choose from album");
        // The album choice starts an activity for result; its intent is kept so that receiveResult
        // can answer that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The PNG is registered under a content URI so the app's resolver can open it when the
        // result arrives with that URI as its data.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, png());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        host.run(500);
        host.click(activity, "Use photo");
        // The edit form's result field stays empty until "Use photo" has finished processing the
        // picture.
        host.await(() -> !((String) field(edit, "result")).isEmpty());
        host.click(edit, "Next");
        // "Change" puts the hand-entered person in the picked friend's place, as the next
        // assertion checks.
        host.click(activity, "Change");
        assertNotNull(AppHost.find(who, "Grandpa Lin"));
        host.click(who, "Next");

        // temple: the page reports the pick through its bridge
        PrayWhereView where = AppHost.view(activity, PrayWhereView.class);
        assertTrue(url(where).endsWith("wepray_web/pray/index.html?categoryId=5"));
        js(where, "scrollStart");
        js(where, "getTemple", "23", "Matsu Temple");
        host.click(where, "Next");
        // The step changes only after the temple pick is handled, so it is awaited instead of
        // asserted at once.
        host.await(() -> step(activity) == 3);

        // offering
        PraySomethingView something = AppHost.view(activity, PraySomethingView.class);
        // The offering page's URL carries both earlier choices: temple 23 from getTemple and
        // category 5 from the banner.
        assertTrue(url(something).endsWith("wepray_web/pray/product.html?templeId=23&categoryId=5"));
        // "300" is the offering's price; it shows in the summary as ¥300.0 and is the base the
        // coupon is taken from.
        js(something, "goPrayNext", "35", "New year lantern", "300", "35", "1", "1", "1", "1", "0");
        host.click(something, "Next");
        assertEquals(4, step(activity));

        // the person's details: name, address, birthday from the picker, a greeting word
        PrayTextView text = AppHost.view(activity, PrayTextView.class);
        android.support.v7.widget.RecyclerView cards = field(field(text, "productList"), "recyclerView");
        // The first card's icon opens the details form for that person.
        press(host, field(cards.findViewHolderForAdapterPosition(0), "userIcon"));
        ProductEditView details = AppHost.view(activity, ProductEditView.class);
        // The greeting words load separately; waiting for one of them keeps the later "Choose" tap
        // from finding an empty list.
        host.await(() -> AppHost.find(details, "Bright new year") != null);
        ((EditText) field(details, "realNameEdit")).setText("Lin Da");
        ((EditText) field(details, "addressEdit")).setText("12 Temple Rd");
        press(host, field(details, "birthdayValue"));
        NumberPicker year = AppHost.view((View) field(details, "mGLCView"), NumberPicker.class);
        int old = year.getValue();
        year.setValue(old - 30);
        // NumberPicker.setValue does not call its change listener, so the listener is called by
        // hand with the old and new values. This moves the year back 30.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old - 30);
        host.click(activity, "Done");
        String birthday = ((android.widget.TextView) field(details, "birthdayValue")).getText().toString();
        // Expects a year with four digits and a month and day of one or two digits each, such as
        // 1995-3-7.
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        host.click(details, "Choose");
        host.click(activity, "Bright new year");
        assertEquals("Bright new year", ((EditText) field(details, "productTextEdit")).getText().toString());
        host.click(activity, "Done");
        host.click(activity, "Done");
        // The card shows the typed address only after both Done taps, so the details were kept
        // when the form closed.
        assertNotNull(AppHost.find(text, "Address:12 Temple Rd"));
        AppHost.view(text, EditText.class).setText("May grandpa stay well this year");
        host.click(text, "Next");
        host.click(text, "Next");
        assertEquals(5, step(activity));

        // summary with the coupon, then the order
        PrayEndView end = AppHost.view(activity, PrayEndView.class);
        // The coupon line appears only after the summary has loaded; ¥250.00 is the price, 300,
        // minus the coupon's 50.
        host.await(() -> AppHost.find(end, "50 off over 300") != null);
        List<String> summary = AppHost.texts(end);
        assertTrue(summary.toString(), summary.containsAll(java.util.Arrays.asList("Grandpa Lin", "Lantern Festival", "Matsu Temple",
                "New year lantern", "¥300.0", "May grandpa stay well this year", "¥250.00")));
        host.click(end, "Pay and pray");
        // Paying moves the app to the MY page; the payment activity is checked only after that
        // move.
        host.await(() -> AppHost.page(activity) == WePrayItemPage.MY.getValue());

        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored order is found by prayManId, the id of the signed-in user.
        JSONObject order = server.store.find("prayOrder", "prayManId", ann);
        assertEquals(order.getString("blessOrderId"), WePraySystem.getOrderPay().getOrderId());
        // The order-pay object holds 250 as a double, while the stored payTotal is the two-decimal
        // string "250.00".
        assertEquals(250.0, WePraySystem.getOrderPay().getPayTotalPrice(), 0.001);
        assertEquals("250.00", order.getString("payTotal"));
        assertEquals("0", order.getString("status"));
        JSONObject target = order.getJSONArray("target").getJSONObject(0);
        assertEquals("Grandpa Lin", target.getString("targetName"));
        assertEquals("Lin Da", target.getString("realName"));
        assertEquals("12 Temple Rd", target.getString("addressContent"));
        assertEquals(birthday, target.getString("birthdayContent"));
        assertEquals("Bright new year", target.getString("prayWord"));
        // The uploaded photo is served from temple 23's folder under the target's targetUrl;
        // read() returns -1 only at end of stream, so reading one byte proves the file is not
        // empty.
        try (InputStream in = new URL(server.getBaseUrl() + "wepray_img/temple/userfiles/23/PrayProductUserImag/" + target.getString("targetUrl")).openStream()) {
            assertTrue(in.read() >= 0);
        }
        // The coupon is looked up by the couponCard kept on the order, so this checks that the
        // coupon actually applied was marked used.
        assertEquals("1", server.store.find("userCoupon", "couponCard", order.getString("couponCard")).getString("couponUseStatus"));
    }

    @Test
    public void anOrderWithoutItsPrayerIsRefused() throws Exception {
        AppHost host = new AppHost();
        int ann = host.login("ann");
        host.server.store.table("wePrayFriend").put(new JSONObject().put("userInfoId", String.valueOf(ann)).put("friendId", "11"));
        // The current number of orders is recorded first, so the check at the end can show that no
        // order was added.
        int orders = host.server.store.table("prayOrder").length();
        MainActivity activity = prayPage(host);
        host.click(activity, "Study");
        host.click(AppHost.view(activity, PrayTypeView.class), "Next");
        PrayWhoView who = AppHost.view(activity, PrayWhoView.class);
        host.tap(field(who, "addFriends"));
        host.await(() -> AppHost.find(activity, "Mei") != null);
        host.click(activity, "Mei");
        host.click(AppHost.view(activity, ChineseSortView.class), "Next");
        host.click(who, "Next");
        PrayWhereView where = AppHost.view(activity, PrayWhereView.class);
        js(where, "getTemple", "22", "Wenwu Temple");
        host.click(where, "Next");
        host.await(() -> step(activity) == 3);
        PraySomethingView something = AppHost.view(activity, PraySomethingView.class);
        js(something, "goPrayNext", "32", "Study charm", "150", "32", "0", "0", "0", "0", "0");
        host.click(something, "Next");
        // The text step is passed with no details and no prayer entered; this is the gap the
        // summary must refuse.
        host.click(AppHost.view(activity, PrayTextView.class), "Next");
        assertEquals(5, step(activity));

        host.click(AppHost.view(activity, PrayEndView.class), "Pay and pray");
        host.await(() -> AppHost.find(activity, "Missing information") != null);
        assertNotNull(AppHost.find(activity, "Please complete all required information before sending."));
        // The refusal happens before anything is posted: the order table keeps its size and the
        // page stays PRAY.
        assertEquals(orders, host.server.store.table("prayOrder").length());
        assertEquals(WePrayItemPage.PRAY.getValue(), AppHost.page(activity));
    }

    @Test
    public void theBannerAloneLeadsOn() throws Exception {
        AppHost host = new AppHost();
        host.login("ann");
        MainActivity activity = host.launch(null);
        // the home page's lantern ad opens the pray page for the banner's type only
        host.await(() -> AppHost.view(activity, AdViewPager.class) != null
                && AppHost.view(AppHost.view(activity, AdViewPager.class), ViewPager.class).getAdapter() != null);
        ViewPager ads = AppHost.view(AppHost.view(activity, AdViewPager.class), ViewPager.class);
        // Item 1 is set without animation, so the scroll position already matches the page shown.
        ads.setCurrentItem(1, false);
        host.run(100);
        for (int i = 0; i < ads.getChildCount(); i++) {
            // ViewPager's children are not kept in page order; the page in view is the child whose
            // left edge equals the current scroll offset.
            if (ads.getChildAt(i).getLeft() == ads.getScrollX()) {
                press(host, ads.getChildAt(i));
                break;
            }
        }
        assertTrue(host.await(() -> AppHost.view(activity, PrayTypeView.class) != null));
        PrayTypeView types = AppHost.view(activity, PrayTypeView.class);
        assertTrue(host.await(() -> ((View) field(types, "bannerImgBg")).isShown()));
        // Opened from the ad, only the banner's type is offered, so no grid type such as Health is
        // shown.
        assertNull(AppHost.find(types, "Health"));
        host.click(types, "Next");
        // Next with nothing chosen must leave the step at 0.
        assertEquals("nothing chosen yet", 0, step(activity));
        press(host, field(types, "bannerImgBg"));
        host.click(types, "Next");
        assertEquals(1, step(activity));
        // The server's prayType row for category 5 gains a classCpc field once the choice is
        // reported; the report comes in the background, so it is awaited.
        assertTrue("the choice is counted", host.await(() -> host.server.store.find("prayType", "categoryId", "5").has("classCpc")));
    }

    /** Opens the pray page from the home page's pray button, signed in. */
    static MainActivity prayPage(AppHost host) {
        MainActivity activity = host.launch(null);
        assertTrue(host.await(() -> AppHost.view(activity, MainFunctionView.class) != null));
        AppHost.view(activity, MainFunctionView.class).getChildAt(0).performClick();
        boolean ok = host.await(() -> AppHost.find(activity, "Career") != null);
        // On failure, the message shows the current page and the shown texts, so it is clear where
        // the launch stopped.
        assertTrue(AppHost.page(activity) + " " + AppHost.texts(activity), ok);
        return activity;
    }

    static int step(Activity activity) {
        // Reads the step from the first DrawView in the activity; the pray page must be open, or
        // the lookup finds nothing.
        return AppHost.view(activity, DrawView.class).getNowStep();
    }

    /** Clicks a view that shows only a picture or an empty field. */
    static void press(AppHost host, View view) {
        view.performClick();
        // The 300 ms run after the click lets the app handle the click before the caller asserts.
        host.run(300);
    }

    private static InputStream png() {
        // A 300 by 300 bitmap filled with one color; a new stream is returned on each call, so a
        // used stream is never read twice.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    static String url(View page) {
        // Uses the first WebView found inside the given page view; the last URL it loaded is
        // returned.
        return shadowOf(AppHost.view(page, WebView.class)).getLastLoadedUrl();
    }

    /** Calls the page's bridge as its script would (window.Android). */
    static void js(View page, String name, String... args) throws Exception {
        Object bridge = shadowOf(AppHost.view(page, WebView.class)).getJavascriptInterface("Android");
        // Every argument is a String, so the method is found by its name and the number of String
        // parameters. For example, two arguments look for name(String, String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // getMethod finds only public methods, inherited ones included; a name or count that does
        // not match throws NoSuchMethodException.
        Method method = bridge.getClass().getMethod(name, types);
        // The bridge's class may not be public; setAccessible lets a public method on it still be
        // invoked.
        method.setAccessible(true);
        // An exception thrown by the bridge method reaches the caller wrapped in
        // InvocationTargetException.
        method.invoke(bridge, (Object[]) args);
    }

    /** A field of one of the app's views: for the buttons that show only a picture. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField sees only the fields declared by that one class, so the loop climbs to
        // each superclass. The first match wins, so a subclass field hides a superclass field of
        // the same name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked: asking for the wrong type fails with a ClassCastException
                // where the caller uses the value, not here.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares the name; the name itself is the exception message.
        throw new IllegalArgumentException(name);
    }
}
