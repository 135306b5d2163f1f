/*
 * Robolectric tests drive the fate profile editor against the in-process server held by a fresh
 * AppHost, whose store keeps users as JSON records. Each section is opened with openEditor and
 * then edit, filled in through its views, and confirmed with save. save taps "Done" and polls the
 * stored record of user 11 until the expected value appears. openEditor and edit are static so
 * that ProfileSaveFailTest can reach the same page the same way.
 */
package com.talriro.weprayfate;

import android.widget.EditText;
import android.widget.NumberPicker;

import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.server.Store;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.weprayfate.view.major.MyInfoMainView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.talriro.weprayfate.FateHelp.all;
import static com.talriro.weprayfate.FateHelp.enterFate;
import static com.talriro.weprayfate.FateHelp.first;
import static com.talriro.weprayfate.FateHelp.icons;
import static com.talriro.weprayfate.FateHelp.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mei edits her own fate profile a section at a time; each is saved on the backend and shown back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {

    /**
     * Opaque ARGB green, used both as the colour of the picked photo and as the value the uploaded
     * pixel is checked against.
     */
    private static final int GREEN = 0xFF00FF00;

    private final AppHost host = new AppHost();
    /**
     * The server's store is read directly, so each check sees what a save actually wrote and not
     * what the page shows.
     */
    private final Store store = host.server.store;

    /** The profile editor, from the avatar on the "my" tab. */
    static MainActivity openEditor(AppHost host) throws Exception {
        MainActivity activity = enterFate(host);
        tab(host, activity, 2);
        // The avatar is taken to be the first CircleImageView under MyInfoMainView, in tree order;
        // clicking it opens the editor.
        all(first(activity, MyInfoMainView.class), CircleImageView.class, new ArrayList<CircleImageView>()).get(0).performClick();
        host.waitFor(activity, "About me");
        // Waiting for "About me" only shows the page has been built, so the extra 500 ms lets its
        // sections finish loading before pens are looked up.
        host.run(500);
        return activity;
    }

    /** Taps the edit pen of a section: 0 photos, 1 nickname and mood, 2 introduction, 3 basic, 4 advanced. */
    static void edit(AppHost host, MainActivity activity, int section) {
        // Indexes the pen icons in page order, so a section added or moved above another shifts
        // which section every index opens.
        icons(activity, R.drawable.friends_btn_edit_pen).get(section).performClick();
        host.run(1000);
    }

    private void save(MainActivity activity, String key, String value) throws Exception {
        host.click(activity, "Done");
        // The record is looked up once and then re-read inside the await, so the check depends on
        // the store updating this same object rather than replacing it.
        JSONObject mei = store.find("user", "userInfoId", "11");
        assertTrue(host.await(() -> value.equals(mei.getString(key))));
        host.run(500);
    }

    @Test
    public void sectionsAreSavedAndShownBack() throws Exception {
        MainActivity activity = openEditor(host);

        edit(host, activity, 1);
        List<EditText> fields = all(activity.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        // typed one character over each limit (10 and 15)
        fields.get(0).setText("Little Mei!");
        fields.get(1).setText("Tea with friends");
        // Only the second field is awaited: "Tea with friends" has 16 characters and is cut to 15,
        // giving "Tea with friend".
        save(activity, "fateMoodLanguage", "Tea with friend");
        // "Little Mei!" has 11 characters and is cut to the 10-character limit, giving "Little
        // Mei".
        assertEquals("Little Mei", store.find("user", "userInfoId", "11").getString("userFateNickname"));
        host.waitFor(activity, "Tea with friend");

        edit(host, activity, 2);
        first(activity, EditText.class).setText("Temples, tea and long walks.");
        save(activity, "userFateAbout", "Temples, tea and long walks.");
        host.waitFor(activity, "Temples, tea and long walks.");

        // birthday one day later, picked on the lunar calendar
        edit(host, activity, 3);
        host.click(activity, "1996-04-12");
        host.click(activity, "Lunar");
        List<NumberPicker> columns = all(activity.getWindow().getDecorView(), NumberPicker.class, new ArrayList<NumberPicker>());
        NumberPicker day = columns.get(2);
        // setValue alone does not run the picker's change listener, so the listener is called by
        // hand on the next line with the old and new day.
        day.setValue(day.getValue() + 1);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, day.getValue() - 1, day.getValue());
        // This "Done" closes the date picker; the one inside save confirms the whole section.
        host.click(activity, "Done");
        // Only the day moves (12 to 13); the 08:30:00 time part of the stored birthday is kept as
        // it was.
        save(activity, "userBirthday", "1996-04-13 08:30:00");
        host.waitFor(activity, "1996-04-13");

        edit(host, activity, 4);
        host.click(activity, "Associate degree");
        host.click(activity, "Bachelor's degree");
        // Choosing "Bachelor's degree" is stored as the code "4", not as its label.
        save(activity, "fateSchool", "4");

        // personality: two chosen, eight more are taken, the eleventh is not
        host.click(activity, "Personality");
        for (String tag : new String[]{"Gentle", "Humorous", "Honest", "Optimistic", "Outgoing", "Introverted", "Calm", "Patient", "Caring"}) {
            host.click(activity, tag);
        }
        // Two tags are already chosen and the loop taps nine more, so there are 11 attempts; only
        // ids 1 to 10 are stored, and the ninth tap, "Caring", is refused.
        save(activity, "fatePersonality", "1,2,3,4,5,6,7,8,9,10");
    }

    /** A photo added beside the one she had: both are sent, packed from the first slot. */
    @Test
    public void aPhotoAddedIsUploadedBesideTheFirst() throws Exception {
        MainActivity activity = openEditor(host);
        edit(host, activity, 0);
        FateHelp.settle(host);
        FateHelp.tap(host, activity, R.drawable.friends_btn_photo_add);
        host.click(activity, "Choose from album");
        FateHelp.photo(host, activity, GREEN);
        host.click(activity, "Done");
        JSONObject mei = store.find("user", "userInfoId", "11");
        // The new photo fills slot 1, and the original head photo stays as f_0, so the slots stay
        // packed from the start.
        assertTrue(host.await(() -> "f_1_img.jpg".equals(mei.getString("fateImgUrl_1"))));
        assertEquals("f_0_img.jpg", mei.getString("fateHeadimgUrl"));
        String photo = host.server.getBaseUrl() + "wepray_img/user_info/11/f_";
        // the new one green, give or take the JPEG's rounding; the first one kept as it was
        assertEquals(0xFF0F0F0F | GREEN, ImageIO.read(new URL(photo + "1_img.jpg")).getRGB(450, 450) | 0x0F0F0F);
        // The seeded PNG on disk is the source the server's f_0 JPEG was made from, so the same
        // masked comparison shows the first photo was not replaced.
        BufferedImage seeded = ImageIO.read(new File("stubs/server/files/wepray_img/user_info/11/f_0_img.png"));
        assertEquals(seeded.getRGB(4, 4) | 0x0F0F0F, ImageIO.read(new URL(photo + "0_img.jpg")).getRGB(4, 4) | 0x0F0F0F);
        // Lets the upload finish and the editor come back before the test ends.
        FateHelp.settle(host);
        host.waitFor(activity, "About me");
    }
}
