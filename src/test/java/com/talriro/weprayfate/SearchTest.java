/*
 * A Robolectric test sets Mei's location and two newcomers' ages in the server store, then opens
 * fate and its search settings. It drags the age and distance range bars with synthetic touch
 * events and picks a gender. After "Done" it waits for the card stack to clear and refill, swipes
 * through the cards that match, and reads the saved conditions back from shared preferences.
 */
package com.talriro.weprayfate;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.talriro.general.data.WePraySharedPreference;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.weprayfate.viewElement.RangeSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The search conditions of the cards: age and distance ranges and the gender wanted.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        // Closes the host after each test, whether it passed or failed.
        host.close();
    }

    @Test
    public void conditionsAreSavedAndChooseTheNextCards() throws Exception {
        // in Taipei, as Mei; Hao is in Taichung, Yu (36) and Wei further south
        FateHelp.member(host, "jo").put("userLatitude", "25.04").put("userLongitude", "121.56");
        FateHelp.newcomer(host, "Kai", "1").put("userAge", "29");
        FateHelp.newcomer(host, "Ona", "2").put("userAge", "45");
        MainActivity activity = FateHelp.openFate(host);

        FateHelp.tap(host, activity, R.drawable.friends_icon_settings);
        assertNotNull(AppHost.find(activity, "18~50+"));
        assertNotNull(AppHost.find(activity, "100km+"));
        RangeSeekBar<?> age = AppHost.view(activity.getWindow().getDecorView(), RangeSeekBar.class);
        // The age bar spans 18 to 50, which is 32 years. Moving the upper thumb from the right end
        // (1) to (35 - 18) / 32 = 17/32 of the bar lands it on 35, giving "18~35".
        slide(age, 1, (35 - 18) / 32.0);
        ViewGroup bars = (ViewGroup) age.getParent();
        // The distance bar is taken to be the age bar's next sibling; half of its 0 to 100 km
        // range gives "50km".
        slide((RangeSeekBar<?>) bars.getChildAt(bars.indexOfChild(age) + 1), 1, 0.5);
        host.click(activity, "Both");
        assertNotNull(AppHost.find(activity, "18~35"));
        assertNotNull(AppHost.find(activity, "50km"));
        host.click(activity, "Done");
        // the stack is built again for the new search
        host.await(() -> FateHelp.top(activity) == null);
        host.await(() -> FateHelp.top(activity) != null);

        assertEquals("Mei", FateHelp.top(activity));
        FateHelp.tap(host, activity, R.drawable.friends_btn_nolike);
        host.await(() -> !"Mei".equals(FateHelp.top(activity)));
        assertEquals("Kai", FateHelp.top(activity));
        FateHelp.tap(host, activity, R.drawable.friends_btn_nolike);
        // The empty-stack image appears only after the last matching card has been passed.
        host.await(() -> AppHost.image(activity, R.drawable.friends_info_img_empty) != null);
        // Reads the saved values back: the minimum age stays 18, the maximum is 35, the distance
        // is 50, and "Both" is saved as 3.
        assertEquals("18 35 50 3", pref("MIN_AGE") + " " + pref("MAX_AGE") + " " + pref("DISTANCE") + " " + pref("GENDER"));
    }

    private static int pref(String key) {
        // Every condition is an int in the "FRIENDS" preferences, stored under "FATE_SEARCH_" plus
        // its name.
        return WePraySharedPreference.getSharedPreferencesInt("FRIENDS", "FATE_SEARCH_" + key);
    }

    /** Drags a thumb of a range bar from one place to another, as fractions of the bar's range. */
    private void slide(RangeSeekBar<?> bar, double from, double to) {
        // The track is inset by 20 units per 88 of bar height at each end. With a height of 88 and
        // a width of 300, pad is 20 and the usable width is 260, so a fraction of 0.5 maps to x =
        // 150.
        float pad = 20 * bar.getHeight() / 88f;
        float width = bar.getWidth() - 2 * pad;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch goes down at the start point, moves through the midpoint 50 ms later, and goes
        // up at the end point at 100 ms, so the bar sees a real drag instead of a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) (pad + from * width), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (float) (pad + (from + to) / 2 * width), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, (float) (pad + to * width), y, 0));
        host.run(300);
    }
}
