/*
 * Robolectric tests sign in, open the home page, and switch to the issue page by broadcasting a
 * PAGE_CONTROL intent. They then drive the wish-list screens through view lookups. The field, row
 * and button helpers find views by text, hint or position in the view tree, and temple() scans the
 * server's temple table for the name on screen. stored() reloads the lists from the phone's
 * database, so the checks see what was saved and not only what is shown. The activity field is set
 * by open, or by the test itself, and is read by every helper.
 */
package com.talriro.weprayissue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayIssueItem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;
import com.talriro.wepraymain.WePray_Main_Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The issue page, opened from the home page: the wish lists kept in the phone's database, the
 * shake that picks a wish and a temple, and the lists' selection after edits.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuePageTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;

    /** The activity ends with its test, so it no longer follows the next test's page broadcasts. */
    @After
    public void finish() {
        host.close();
    }

    private Object page() {
        // The page on show is whatever fragment fills the main container; the tests compare its
        // class to tell pages apart.
        return activity.getSupportFragmentManager().findFragmentById(R.id.wepray_main_fragment);
    }

    /** Signed in as the user, on the home page, then the home page's issue button. */
    private WePray_Issue_Fragment open(String user) throws Exception {
        host.login(user);
        activity = host.launch(null);
        host.await(() -> page() instanceof WePray_Main_Fragment);
        // Pages are switched by a local broadcast with the page's value as the "page" extra, the
        // same way the app moves between pages.
        Intent issue = new Intent("PAGE_CONTROL");
        issue.putExtra("page", WePrayItemPage.ISSUELOADING.getValue());
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(issue);
        host.await(() -> page() instanceof WePray_Issue_Fragment);
        return (WePray_Issue_Fragment) page();
    }

    /**
     * Flattens the tree depth-first, adding each parent before its children, so helpers that take
     * the first match follow screen order.
     */
    private static List<View> all(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), views);
        }
        return views;
    }

    /** The shown text field holding the text, or showing it as its hint. */
    private EditText field(String text) {
        for (View v : all(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // Only fields that are shown count, and either the current text or the hint may match;
            // the first match in tree order wins.
            if (v instanceof EditText && v.isShown() && (text.contentEquals(((EditText) v).getText())
                    || text.equals(String.valueOf(((EditText) v).getHint())))) {
                return (EditText) v;
            }
        }
        // Throwing here makes a missing field fail at the lookup, instead of later as a null.
        throw new AssertionError("no field " + text);
    }

    private void type(String hint, String text, String button) {
        field(hint).setText(text);
        host.click(activity, button);
    }

    /** A new list with two choices, saved from the lists page. */
    private void newList(String title) {
        host.click(activity, "New list");
        field("Quick list").setText(title);
        type("Enter a choice", "Yes", "Add");
        type("Enter a choice", "No", "Add");
        host.click(activity, "Save");
    }

    /** A list's row: 1 selects it, 3 edits it, 4 deletes it. */
    private void row(String title, int part) {
        ((ViewGroup) AppHost.find(activity, title).getParent()).getChildAt(part).performClick();
        host.run(500);
    }

    /** The main screen's buttons, in order: shake, the shake area's "+", "+", exit. */
    private static View button(WePray_Issue_Fragment issue, int index) {
        List<View> buttons = new ArrayList<>();
        for (View v : all(issue.issueMainStructure, new ArrayList<View>())) {
            // Only ImageViews with click listeners count, in tree order, which gives the index
            // order listed above.
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                buttons.add(v);
            }
        }
        return buttons.get(index);
    }

    /** The id of the temple the shake result shows, null while none shows. */
    private String temple() {
        // Returns the id of the first temple, in table order, whose name is on screen.
        for (int i = 0; i < host.server.store.table("temple").length(); i++) {
            JSONObject t = host.server.store.table("temple").optJSONObject(i);
            if (AppHost.find(activity, t.optString("templeName")) != null) {
                return t.optString("templeId");
            }
        }
        return null;
    }

    private static WePrayIssueItem stored(String title) {
        // Reloads from the database first, so a rename or delete is seen even if the in-memory
        // list was not refreshed.
        WePraySystem.reloadIssue();
        for (WePrayIssueItem item : WePraySystem.getIssue()) {
            if (item.getTypeTitle().equals(title)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void listsShakeAndTemple() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before the issue page opens, or the page would have no
        // sensor to listen to for shakes.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open("ann");
        host.click(activity, "Lists");

        // new lists; an empty choice is refused
        host.click(activity, "New list");
        field("Quick list").setText("Weekend?");
        type("Enter a choice", "Hike", "Add");
        type("Enter a choice", "", "Add");
        type("Enter a choice", "Swim", "Add");
        host.click(activity, "Save");
        WePrayIssueItem weekend = stored("Weekend?");
        // The empty choice was refused, so only Hike and Swim are stored, with Swim at index 1.
        assertEquals(2, weekend.getArrayList().size());
        assertEquals("Swim", weekend.getArrayList().get(1).getChoiceTitle());
        newList("Lunch?");

        // one renamed, the other deleted
        row("Weekend?", 3);
        field("Weekend?").setText("Holiday?");
        host.click(activity, "Save");
        // Renaming replaces the record under the new title, so the old title finds nothing.
        assertNull(stored("Weekend?"));
        assertEquals(2, stored("Holiday?").getArrayList().size());
        row("Lunch?", 4);
        host.click(activity, "Delete");
        assertNull(stored("Lunch?"));

        // the list edited last is the one shaken for
        host.back(activity);
        assertNotNull(AppHost.find(activity, "Holiday?"));
        // Sends two readings about 100 ms apart, first all 0 and then all 200; the jump between
        // them is what registers as a shake.
        for (float v : new float[]{0, 200}) {
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{v, v, v}).setTimestamp(System.nanoTime()).build());
        }
        host.await(() -> temple() != null);
        // The chosen wish is one of Holiday?'s two choices.
        assertTrue(AppHost.find(activity, "Hike") != null || AppHost.find(activity, "Swim") != null);
        String temple = temple();
        assertNotNull(temple);

        host.click(activity, "Go pray");
        host.run(1500);
        assertEquals(WePrayItemPage.TEMPLE.getValue(), ((WePrayFragment) page()).getPage().getValue());
        assertEquals(2010, WePraySystem.getTempleAdType());
        // "Go pray" hands the shown temple's id to the temple page as its ad content.
        assertEquals(Integer.parseInt(temple), WePraySystem.getTempleAdContent());
    }

    @Test
    public void quickListKeepsItsOwnTitle() throws Exception {
        WePray_Issue_Fragment issue = open("bob");
        // Button 2 is the plain "+", which starts a quick list with no title typed.
        button(issue, 2).performClick();
        host.run(500);
        type("Enter a choice", "Tea", "Add");
        type("Enter a choice", "Coffee", "Add");
        host.click(activity, "Save");
        assertNotNull(AppHost.find(activity, "New list"));
    }

    @Test
    public void selectionFollowsEditsAndDeletes() throws Exception {
        WePray_Issue_Fragment issue = open("cy");
        host.click(activity, "Lists");
        for (String title : new String[]{"Eat?", "Tea?", "Walk?"}) {
            newList(title);
        }
        // the last row chosen, a row above it deleted: the "+" by the shake opens the chosen one
        row("Walk?", 1);
        row("Tea?", 4);
        host.click(activity, "Delete");
        host.back(activity);
        // Button 1 is the "+" in the shake area, which opens the chosen list for editing, so its
        // title field shows which list is chosen.
        button(issue, 1).performClick();
        host.run(500);
        assertNotNull(field("Walk?"));
        host.back(activity);

        // an unchosen list edited and saved becomes the chosen one
        host.click(activity, "Lists");
        row("Eat?", 3);
        // Saving without any change is enough to make Eat? the chosen list.
        host.click(activity, "Save");
        host.back(activity);
        assertNotNull(AppHost.find(activity, "Eat?"));
        button(issue, 1).performClick();
        host.run(500);
        assertNotNull(field("Eat?"));
    }

    @Test
    public void reopenedQuickListLeavesSavedListsAlone() throws Exception {
        WePray_Issue_Fragment issue = open("eve");
        host.click(activity, "Lists");
        // the chosen list deleted, so the "+" starts a quick list
        newList("Eat?");
        newList("Tea?");
        // Tea?, saved last, was the chosen list, so deleting it leaves nothing chosen.
        row("Tea?", 4);
        host.click(activity, "Delete");
        host.back(activity);
        // a quick list left pending, a saved list opened for editing and left, the quick list saved again
        button(issue, 2).performClick();
        host.run(500);
        type("Enter a choice", "Rice", "Add");
        type("Enter a choice", "Soup", "Add");
        host.click(activity, "Save");
        host.click(activity, "Lists");
        row("Eat?", 3);
        // Two backs leave the edit page and then the lists page without saving Eat?.
        host.back(activity);
        host.back(activity);
        button(issue, 1).performClick();
        host.run(500);
        // Saving the reopened quick list must not write its choices into Eat?, the list opened for
        // editing in between.
        host.click(activity, "Save");
        host.click(activity, "Lists");
        assertNotNull(AppHost.find(activity, "Eat?"));
        row("Eat?", 3);
        // Eat? still holds the "Yes" choice that newList gave it.
        assertNotNull(AppHost.find(activity, "Yes"));
    }

    @Test
    public void reconnectingLeavesTheLoadingPage() throws Exception {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connection can be restored later.
        NetworkInfo online = net.getActiveNetworkInfo();
        host.login("dee");
        activity = host.launch(null);
        host.await(() -> page() instanceof WePray_Main_Fragment);
        // With no active network, the loading page shows "No connection" instead of moving on.
        shadowOf(net).setActiveNetworkInfo(null);
        host.run(1500);
        Intent issue = new Intent("PAGE_CONTROL");
        issue.putExtra("page", WePrayItemPage.ISSUELOADING.getValue());
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(issue);
        host.run(1000);
        assertNotNull(AppHost.find(activity, "No connection"));
        shadowOf(net).setActiveNetworkInfo(online);
        host.run(1500);
        // Retry only succeeds because the network was restored and given time to settle first.
        host.click(activity, "Retry");
        host.await(() -> page() instanceof WePray_Issue_Fragment);
        assertTrue(page() instanceof WePray_Issue_Fragment);
    }
}
