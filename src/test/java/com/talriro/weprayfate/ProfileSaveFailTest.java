/*
 * A single test reuses ProfileEditTest's static helpers to open the profile editor and the
 * introduction section. Between opening the editor and saving, it changes the stored user's
 * useFateStatus to "9" so the backend refuses the save. It then checks that the dialog appears,
 * that the typed text is still on the page, and that the stored introduction is unchanged.
 */
package com.talriro.weprayfate;

import android.widget.EditText;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.talriro.weprayfate.FateHelp.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A section the backend refuses to save (the fate profile was locked meanwhile) shows the "not
 * synchronized" dialog and keeps the edit page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSaveFailTest {

    private final AppHost host = new AppHost();

    @Test
    public void refusedSaveShowsNotSaved() throws Exception {
        MainActivity activity = ProfileEditTest.openEditor(host);
        // The status is changed only after the editor has opened, so loading succeeds and only the
        // save meets the refusal.
        host.server.store.find("user", "userInfoId", "11").put("useFateStatus", "9");

        ProfileEditTest.edit(host, activity, 2);
        first(activity, EditText.class).setText("Temples, tea and long walks.");
        host.click(activity, "Done");
        host.waitFor(activity, "Not saved");
        assertNotNull(AppHost.find(activity, "Temples, tea and long walks."));
        // The seeded introduction is still stored, proving nothing was written.
        assertEquals("I like mountain walks and quiet temples.",
                host.server.store.find("user", "userInfoId", "11").getString("userFateAbout"));
    }
}
