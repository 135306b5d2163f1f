/*
 * Plays the shake-for-money game against a seeded prize and checks what the server records. A
 * moneyPrize row is added, and the motion sensor and the game's sound are set up through
 * Robolectric shadows. The money page is opened from launch extras, and the detail page and then
 * the game are reached through JavaScript loadPage calls on the page's web views. Two shakes
 * through the accelerometer listeners win the prize. A share and the close button are then checked
 * against the distribution, moneyOrder and moneyShare rows, the detail URL the page returns to,
 * and the sensor listeners left. shake() sleeps in real time, so the test takes several seconds.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymoney.game.GameDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shake-for-money game, opened from a money detail: the phone shaken through its motion
 * sensor, the round the server decided, the share of the prize and the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyGameTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;
    /**
     * Set in the test before launch, then used by shake() to reach the shadowed sensor listeners.
     */
    private SensorManager sensors;

    private Object page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.wepray_main_fragment);
    }

    /** Shakes the phone once: two readings far apart, a second after the last shake. */
    private void shake() throws Exception {
        // The sleep comes first so that each shake falls more than a second after the one before.
        // The two readings, 100 ms apart, swing from +150 to -150 on all three axes, and they
        // carry System.nanoTime timestamps so they reflect the real elapsed time.
        Thread.sleep(1100);
        for (float v : new float[]{150, -150}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{v, v, v}).setTimestamp(System.nanoTime()).build());
            Thread.sleep(100);
        }
    }

    @Test
    public void shakeWinShareAndLeave() throws Exception {
        String me = String.valueOf(host.login("ann"));
        // a package whose prize of 18 falls on the second of three shakes
        host.server.store.table("moneyPrize").put(new JSONObject().put("moneyPrizeId", "79").put("moneyId", "9")
                .put("moneyPid", "31").put("distributionResult", "18").put("distributionCountResult", "2")
                .put("distributionLimit", "3").put("weight", "1"));
        // The diffusion sound is registered with a 500 ms duration and no preparation delay, so
        // ShadowMediaPlayer can play it. The accelerometer is added so that getDefaultSensor in
        // shake() finds one.
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.money_diffusion),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.MONEYLOADING.getValue());
        // BroadcastPage in the launch extras opens the money loading page directly.
        activity = host.launch(extras);
        host.await(() -> page() instanceof WePray_Money_Fragment);
        WePray_Money_Fragment money = (WePray_Money_Fragment) page();
        // loadPage on the list web view opens the detail for moneyId 9, the money of the seeded
        // prize. The same bridge call with playGame, made on the detail web view, switches to the
        // game fragment.
        host.js(AppHost.webViews(money.webStructure).get(0), "loadPage", "money-detail", "item_detail.html?moneyId=9", "9");
        host.run(2500);
        host.js(AppHost.webViews(money.webDetailStructure).get(0), "loadPage", "playGame", "", "9");
        // Three shakes left matches the seeded distributionLimit of 3.
        host.await(() -> AppHost.find(activity, "You have 3 shakes left") != null);
        assertTrue(page() instanceof WePray_MoneyGame_Fragment);

        host.click(activity, "Start");
        // The first shake brings no prize, only Shake again and two shakes left, because the
        // seeded distributionCountResult is 2.
        shake();
        host.await(() -> AppHost.find(activity, "Shake again") != null);
        assertNotNull(AppHost.find(activity, "You have 2 shakes left"));
        host.click(activity, "Shake again");
        shake();
        // The second shake shows the seeded 18. The distribution row found by moneyId 9 holds this
        // user and count 2, and the moneyOrder linked to it by distributionId holds the amount 18.
        host.await(() -> AppHost.find(activity, "¥18") != null);
        assertNotNull(AppHost.find(activity, "¥18"));
        JSONObject round = host.server.store.find("distribution", "moneyId", "9");
        assertEquals(me, round.getString("userInfoId"));
        assertEquals("2", round.getString("distributionCount"));
        JSONObject order = host.server.store.find("moneyOrder", "distributionId", round.getString("distributionId"));
        assertEquals("18", order.getString("money"));

        // the share is counted under the borrow order won
        host.click(activity, "Share");
        // Share and then More complete one share. The wait uses optString so that a missing
        // borrowOrderId reads as an empty string instead of throwing; the assertion then expects
        // exactly one share counted under that id.
        host.click(activity, "More");
        host.await(() -> host.server.store.find("moneyShare", "moneySignId", order.optString("borrowOrderId")) != null);
        assertEquals("1", host.server.store.find("moneyShare", "moneySignId", order.getString("borrowOrderId")).getString("shareCount"));

        // closing the result leaves for the detail of this money, the sensor released
        close(activity.getWindow().getDecorView());
        // 1500 ms lets the close finish before the money page, its detail URL for moneyId 9, the
        // round's leaveDate and the emptied sensor listener list are checked.
        host.run(1500);
        assertTrue(page() instanceof WePray_Money_Fragment);
        money = (WePray_Money_Fragment) page();
        WebView detail = AppHost.webViews(money.webDetailStructure).get(0);
        assertTrue(detail.isShown());
        assertEquals(WePrayUrl.getWebUrl("money/", "item_detail.html?moneyId=9"), shadowOf(detail).getLastLoadedUrl());
        assertTrue(round.has("leaveDate"));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Taps the result dialog's close button (an image, the dialog's only clickable one). */
    private static void close(View root) {
        // Walks the whole tree looking for a GameDialog and taps the first visible ImageView
        // inside it that has a click listener. If no dialog or button is found, the AssertionError
        // makes the test fail with a clear message.
        for (View dialog : all(root, new ArrayList<View>())) {
            if (dialog instanceof GameDialog) {
                for (View v : all(dialog, new ArrayList<View>())) {
                    if (v instanceof ImageView && v.isShown() && v.hasOnClickListeners()) {
                        v.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no result dialog");
    }

    /**
     * Adds the view and then all of its descendants, depth-first in preorder, to the given list
     * and returns that list for use in for-each loops.
     */
    private static List<View> all(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), views);
        }
        return views;
    }
}
