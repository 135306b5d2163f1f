/*
 * Checks for updates twice from the My page's top-bar menu. The first time, the server holds no
 * newer release. Between the checks the test publishes a version row and an APK file on the
 * server. After confirming, the test waits until the activity finishes. It then checks the install
 * intent and that the downloaded file matches the published bytes. The test relies on the external
 * storage root pointing at the same tree as the public folders, so that the download and the later
 * read find the same file.
 */
package com.talriro.wepraymy;

import android.content.Intent;
import android.os.Environment;

import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking for updates from the My page's menu: a newer release is offered, downloaded and handed
 * to the installer, and the app closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Test
    public void updateToANewRelease() throws Exception {
        AppHost host = new AppHost();
        // one shared storage, as on a phone (Robolectric keeps public folders apart from it)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        host.login("ann");
        MainActivity activity = host.launch(null);
        host.run(8000);
        host.click(activity, "Me");
        host.run(1000);
        host.clickImage(activity, R.drawable.app_topbar_more);
        host.click(activity, "Check for updates");
        // Before any release is added, the check reports the current version, 1.0.
        host.waitFor(activity, "You have the latest version: 1.0");
        host.click(activity, "OK");

        // release 1.1 is published
        byte[] apk = {'P', 'K', 5, 6, 0, 0};
        // versionCode "2" is what makes this release newer; the file path on the next line carries
        // the same 2 in its name.
        host.server.store.table("appVersion").put(new JSONObject().put("versionName", "1.1").put("versionCode", "2"));
        host.server.store.putFile("wepray_img/apk/app-release_2.apk", apk);
        host.clickImage(activity, R.drawable.app_topbar_more);
        host.click(activity, "Check for updates");
        host.waitFor(activity, "A new version is available: 1.1");
        // the dialog's title is "Update" too: tap its button
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Download and handoff happen in the background. The loop allows up to 40 times 500 ms, 20
        // seconds of run time, for the activity to start finishing.
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            host.run(500);
        }

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is reached through ACTION_VIEW with the APK MIME type rather than by an
        // explicit component.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "wepray.apk");
        // The saved wepray.apk in the public Downloads folder must hold exactly the bytes put on
        // the server, with none added or cut off.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertTrue(activity.isFinishing());
    }
}
