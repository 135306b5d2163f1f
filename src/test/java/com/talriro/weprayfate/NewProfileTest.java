/*
 * Drives fate profile setup on page 27 for a member with status 1 and no header photo. The first
 * test checks the intro picture for gender 2 and that Done refuses an empty grid. It also checks
 * that album and camera fire their intents, then feeds in two photos and checks the saved row and
 * the JPEGs in four widths. The second test adds three photos, sets one as header, drags one,
 * deletes one, and checks the stored order by pixel colour. touchTile turns taps and drags into
 * grid touch events.
 */
package com.talriro.weprayfate;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.talriro.general.libsUi.DraggableGridView;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting up a fate profile: the intro picture, the photo grid and its upload, then the cards.
 */
@RunWith(RobolectricTestRunner.class)
public class NewProfileTest {

    /**
     * Opaque ARGB colours; JPEG shifts them slightly, so the pixel checks mask the low bits of
     * each channel.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void photosAreUploadedInEverySizeThenTheCardsOpen() throws Exception {
        // Status 1 with an empty header photo sends fate to setup on page 27. Gender 2 is the case
        // that shows friends_chang_w below.
        JSONObject fay = FateHelp.member(host, "fay").put("useFateStatus", "1").put("userGender", "2").put("fateHeadimgUrl", "");
        MainActivity activity = FateHelp.openPage(host, 27);
        assertNotNull(AppHost.image(activity, R.drawable.friends_chang_w));
        host.click(activity, "Continue");
        host.await(() -> AppHost.image(activity, R.drawable.friends_btn_photo_add) != null);

        host.click(activity, "Done");
        // Clicking the warning's text proves the empty-grid warning is up; OK then closes it.
        host.click(activity, "Please add at least one photo.");
        host.click(activity, "OK");
        FateHelp.tap(host, activity, R.drawable.friends_btn_photo_add);
        host.click(activity, "Choose from album");
        // Robolectric only records the chooser intent, so the photo is handed in directly by
        // FateHelp.photo.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        FateHelp.photo(host, activity, RED);
        FateHelp.tap(host, activity, R.drawable.friends_btn_photo_add);
        host.click(activity, "Take a photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        FateHelp.photo(host, activity, BLUE);

        host.click(activity, "Done");
        host.await(() -> AppHost.find(activity, "Your photos have been saved.") != null);
        // Expected: status 2, header f_0_img.jpg, then fateImgUrl_1 and fateImgUrl_2 joined with
        // no space. With two photos, slot 1 holds f_1_img.jpg and slot 2 is empty.
        assertEquals("2 f_0_img.jpg f_1_img.jpg", fay.getString("useFateStatus") + " " + fay.getString("fateHeadimgUrl")
                + " " + fay.getString("fateImgUrl_1") + fay.getString("fateImgUrl_2"));
        // Base URL of the second photo; the size variants add _s, _m and _l before .jpg.
        String photo = host.server.getBaseUrl() + "wepray_img/user_info/" + fay.getString("userInfoId") + "/f_1_img";
        // The 300-pixel source is stored 900 wide, with _s at 150 and _m at 450; _l is checked at
        // its centre pixel below.
        assertEquals(900, ImageIO.read(new URL(photo + ".jpg")).getWidth());
        assertEquals(150, ImageIO.read(new URL(photo + "_s.jpg")).getWidth());
        assertEquals(450, ImageIO.read(new URL(photo + "_m.jpg")).getWidth());
        // the second photo, blue give or take the JPEG's rounding
        assertEquals(BLUE | 0x0F0F0F, ImageIO.read(new URL(photo + "_l.jpg")).getRGB(450, 450) | 0x0F0F0F);
        host.click(activity, "OK");
        // After OK, setup hands over to the cards page, 4.
        host.await(() -> AppHost.page(activity) == 4);
        assertEquals(4, AppHost.page(activity));
    }

    @Test
    public void photoGridSetsTheHeaderReordersAndDeletes() throws Exception {
        JSONObject gus = FateHelp.member(host, "gus").put("useFateStatus", "1").put("fateHeadimgUrl", "");
        MainActivity activity = FateHelp.openPage(host, 27);
        // gus has no gender set, and the intro shows friends_chang_m.
        assertNotNull(AppHost.image(activity, R.drawable.friends_chang_m));
        host.click(activity, "Next");
        host.await(() -> AppHost.image(activity, R.drawable.friends_btn_photo_add) != null);
        // Red, green and blue are added in order, filling tiles 0, 1 and 2.
        for (int color : new int[]{RED, GREEN, BLUE}) {
            FateHelp.tap(host, activity, R.drawable.friends_btn_photo_add);
            host.click(activity, "Choose from album");
            FateHelp.photo(host, activity, color);
        }

        // A tap on tile 2, blue, opens its menu. The checks below expect blue to become tile 0
        // with red and green after it.
        touchTile(activity, 2, 2);
        host.click(activity, "Set as profile photo");
        FateHelp.settle(host);
        // A held drag from tile 0 to tile 2 puts blue last, giving red, green, blue. The tap on
        // tile 1 then opens the menu for green.
        touchTile(activity, 0, 2);
        touchTile(activity, 1, 1);
        host.click(activity, "Delete photo");
        FateHelp.settle(host);
        host.click(activity, "Done");
        host.await(() -> AppHost.find(activity, "Your photos have been saved.") != null);

        // blue went first, then last; green was deleted
        assertEquals("f_0_img.jpg f_1_img.jpg ", gus.getString("fateHeadimgUrl") + " " + gus.getString("fateImgUrl_1")
                + " " + gus.getString("fateImgUrl_2"));
        String photo = host.server.getBaseUrl() + "wepray_img/user_info/" + gus.getString("userInfoId") + "/f_";
        // Centre pixel of the 900-pixel image. ORing 0x0F into each channel on both sides lets a
        // channel of 255 decode anywhere in 0xF0–0xFF and a channel of 0 anywhere in 0x00–0x0F.
        assertEquals(RED | 0x0F0F0F, ImageIO.read(new URL(photo + "0_img.jpg")).getRGB(450, 450) | 0x0F0F0F);
        assertEquals(BLUE | 0x0F0F0F, ImageIO.read(new URL(photo + "1_img.jpg")).getRGB(450, 450) | 0x0F0F0F);
    }

    /** Touches a photo of the grid and lets go on the same one (a tap) or, held, on another (a move). */
    private void touchTile(MainActivity activity, int from, int to) {
        // The tiles are the grid's children, taken by index.
        DraggableGridView grid = AppHost.view(activity.getWindow().getDecorView(), DraggableGridView.class);
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        // Touches 5 px inside the tile's corner. getX and getY are relative to the grid, which is
        // the view receiving the event.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getX() + 5, a.getY() + 5, 0));
        if (from != to) {
            // A second of looper time passes with the finger down, so the touch counts as held
            // before it moves onto the target tile.
            host.run(1000);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, b.getX() + 5, b.getY() + 5, 0));
        }
        // For a tap, b is a, so the release lands on the tile that was touched.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, b.getX() + 5, b.getY() + 5, 0));
        // Waits out any dialog the touch raised before the test goes on.
        FateHelp.settle(host);
    }
}
