package com.talriro.wepraypray.view.productEditStructure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.wepray.AppHost;
import com.talriro.wepray.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * A person's details editor opened a second time, for another pray type: its greeting words are
 * that type's, in the sheet and in the tag cloud, and a word picked is the one shown. A stored
 * address is kept when the rest is edited.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductEditViewTest {

    @Test
    public void greetingWordsAreThoseOfTheLastOpening() throws Exception {
        AppHost host = new AppHost();
        ProductEditStructure editor = openEditor(host);
        WePrayUserItem person = new WePrayUserItem();
        person.setNickName("Grandpa Lin");
        editor.setItem(person, true, false, false, false, 1);
        host.await(() -> AppHost.find(editor, "Recover soon") != null);
        editor.setItem(person, true, false, false, false, 5);
        host.await(() -> AppHost.find(editor, "Bright new year") != null);
        assertNull("the tag cloud holds this type's words only", AppHost.find(editor, "Recover soon"));

        host.click(editor, "Choose");
        // the sheet's entry: the sheet is laid over the form, after the tag cloud
        List<TextView> words = new ArrayList<>();
        collect(editor, "Bright new year", words);
        assertEquals(2, words.size());
        words.get(1).performClick();
        host.run(300);
        assertEquals("Bright new year", editor.productEditView.productTextEdit.getText().toString());
    }

    /** A person's stored address is shown and kept when the rest is edited and saved. */
    @Test
    public void storedAddressSurvivesAnEdit() throws Exception {
        AppHost host = new AppHost();
        ProductEditStructure editor = openEditor(host);
        final List<WePrayUserItem> saved = new ArrayList<>();
        editor.setOnChangeListener(new ProductEditStructure.OnChangeListener() {
            public void OnBack() {
            }

            public void OnFinish(WePrayUserItem uploadItem) {
                saved.add(uploadItem);
            }
        });
        WePrayUserItem person = new WePrayUserItem();
        person.setNickName("Grandpa Lin");
        person.setAddress("12 Temple Road");
        editor.setItem(person, true, false, true, false, 1);
        host.run(500);
        assertNotNull("the address field shows the stored address", AppHost.find(editor, "12 Temple Road"));

        editor.productEditView.realNameEdit.setText("Lin Wei");
        host.click(editor, "Done");
        assertEquals("Lin Wei", saved.get(0).getUserName());
        assertEquals("12 Temple Road", saved.get(0).getAddress());
    }

    /** The editor laid over Ann's home page. */
    private static ProductEditStructure openEditor(AppHost host) throws Exception {
        host.login("ann");
        MainActivity activity = host.launch(null);
        host.run(500);
        ProductEditStructure editor = new ProductEditStructure(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(editor);
        return editor;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }
}
