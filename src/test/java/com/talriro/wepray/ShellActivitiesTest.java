/*
 * Checks three flows that go through other activities: scanning a friend code from the friends
 * page, the blessing dialog that a 7002 notification row starts, and a worker-thread crash that is
 * uploaded to the crashLog table on the next launch. Each started activity's intent is taken from
 * the application shadow and then built by hand with Robolectric.buildActivity, so its extras
 * reach it. home() supplies the launch extras that open the home page, and all three tests use it.
 */
package com.talriro.wepray;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepraymy.view.FriendsView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10, 11 and 15 of the shell: scanning a friend's QR code, the "someone prayed for you"
 * dialog, and the crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellActivitiesTest {

    @Test
    public void scannedFriendCodeAddsTheFriend() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("scanner");
        MainActivity activity = host.launch(home());
        host.run(5000);
        host.click(activity, "Friends");
        host.run(5000);
        FriendsView friends = AppHost.first(activity.getWindow().getDecorView(), FriendsView.class);
        ((View) ReflectionHelpers.getField(friends, "qrScan")).performClick();
        host.run(300);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DecoderActivity.class.getName(), scan.getComponent().getClassName());

        // the phone has a back camera, which reads the code Mei's (id 11) friends page shows
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        DecoderActivity scanner = Robolectric.buildActivity(DecoderActivity.class, scan).setup().get();
        // Calls the decoder's read callback directly with the text a scan would give. The empty
        // point array gives no corner points.
        scanner.onQRCodeRead("WEPRAYabcd11efgh1234ijkl", new PointF[0]);
        // A code that was read finishes the scanner and returns to the shell.
        assertTrue(scanner.isFinishing());
        host.run(5000);
        assertTrue(AppHost.texts(activity).contains("Add Mei as a friend?"));
        host.click(activity, "Add");
        host.run(5000);
        // The friend row is looked up by the scanning user's id. friendId "11" shows the code was
        // resolved to that user.
        JSONObject row = host.server.store.find("wePrayFriend", "userInfoId", me);
        assertEquals("11", row.getString("friendId"));
    }

    @Test
    public void someonePrayedForYouShowsTheBlessingDialog() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("blessed");
        // The blessing travels as a JSON string inside the notification row's notifySubType field.
        String blessing = new JSONObject().put("blessOrderId", "P77").put("userInfoId", "12")
                .put("userHeadimgUrl", "head_img.png").put("userNickname", "Hao").put("content", "Get well soon").toString();
        // The row is stored before launch, so the shell's start-up fetch finds it.
        host.server.store.table("notification").put(new JSONObject().put("notidyId", "501").put("userInfoId", String.valueOf(me))
                .put("notifyType", "7002").put("notifySubType", blessing).put("notifyTitle", "Hao prayed for you")
                .put("notifyRealTitle", "Blessing").put("notifyStatus", "0"));
        host.launch(home());
        host.run(5000);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrayDialogActivity.class.getName(), shown.getComponent().getClassName());

        // The dialog is built from the started intent, so it reads the blessing extras.
        PrayDialogActivity dialog = Robolectric.buildActivity(PrayDialogActivity.class, shown).setup().get();
        List<String> texts = AppHost.texts(dialog);
        assertTrue(texts.containsAll(Arrays.asList("Hao", "Get well soon", "Receive blessing")));
        host.click(dialog, "Receive blessing");
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void crashIsReportedOnTheNextStart() throws Exception {
        AppHost host = new AppHost();
        int me = host.login("crasher");
        // the platform's own last-resort handler, which ends the process
        final List<Throwable> died = new ArrayList<>();
        // Set before the app launches. It records exceptions instead of ending the test JVM, and
        // the assert after the join shows it still receives the worker's exception once the app
        // has started.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                died.add(e);
            }
        });
        host.launch(home());
        host.run(3000);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in the worker");
            }
        });
        worker.start();
        // join makes the worker finish, and the handler run, before the asserts read died.
        worker.join();
        assertEquals("boom in the worker", died.get(0).getMessage());
        // Nothing is uploaded during the failing run. The report waits for the next start.
        assertEquals(0, host.server.store.table("crashLog").length());

        // The second launch is the one that posts the stored report, with the user's id and the
        // exception text.
        host.launch(home());
        host.run(5000);
        JSONArray logs = host.server.store.table("crashLog");
        assertEquals(1, logs.length());
        assertEquals(String.valueOf(me), logs.getJSONObject(0).getString("userInfoId"));
        assertTrue(logs.getJSONObject(0).getString("crashLog").contains("IllegalStateException: boom in the worker"));
    }

    /**
     * The BroadcastPage extra carries the WePrayItemPage value of the page MainActivity should
     * open.
     */
    private static Bundle home() {
        Bundle extras = new Bundle();
        extras.putInt("BroadcastPage", WePrayItemPage.HOME.getValue());
        return extras;
    }
}
