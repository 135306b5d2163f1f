/*
 * Builds the list of issue categories and their choices from string resources. getArrayList stores
 * the context's Resources, rebuilds the list and returns it. Only one category is built, type id
 * 1, with five choices numbered 1 to 5. The list is a single static instance that is cleared on
 * each call, so a list returned earlier is the same object and is emptied and refilled by later
 * calls.
 */
package com.talriro.general.finalItem;

import android.content.Context;
import android.content.res.Resources;

import com.talriro.general.R;
import com.talriro.general.item.WePrayIssueChoiceItem;
import com.talriro.general.item.WePrayIssueItem;

import java.util.ArrayList;

public final class WePrayIssueInit {
    /**
     * Shared by every caller; it is returned directly, not copied.
     */
    private static ArrayList<WePrayIssueItem> arrayList = new ArrayList<>();
    private static Resources res;
    public static ArrayList<WePrayIssueItem> getArrayList(Context c){
        // res must be set before initArray runs, because each resource lookup reads it.
        res = c.getResources();
        initArray();
        return arrayList;
    }


    private static void initArray(){
        // Without the clear, each call would append another copy of category 1.
        arrayList.clear();
        WePrayIssueItem item = new WePrayIssueItem();
        item.setTypeId(1);
        item.setTypeTitle(res.getString(R.string.wepray_issue_1));
        ArrayList<WePrayIssueChoiceItem> array = new ArrayList<>();
        WePrayIssueChoiceItem choiceItem = new WePrayIssueChoiceItem();
        // Each choice repeats its category's type id and title, so a single choice identifies its
        // category without its parent item.
        choiceItem.setTypeId(1);
        choiceItem.setTypeTitle(res.getString(R.string.wepray_issue_1));
        choiceItem.setChoiceId(1);
        choiceItem.setChoiceTitle(res.getString(R.string.wepray_issue_1_choice1));
        array.add(choiceItem);
        WePrayIssueChoiceItem choiceItem1 = new WePrayIssueChoiceItem();
        choiceItem1.setTypeId(1);
        choiceItem1.setTypeTitle(res.getString(R.string.wepray_issue_1));
        choiceItem1.setChoiceId(2);
        choiceItem1.setChoiceTitle(res.getString(R.string.wepray_issue_1_choice2));
        array.add(choiceItem1);
        WePrayIssueChoiceItem choiceItem2 = new WePrayIssueChoiceItem();
        choiceItem2.setTypeId(1);
        choiceItem2.setTypeTitle(res.getString(R.string.wepray_issue_1));
        choiceItem2.setChoiceId(3);
        choiceItem2.setChoiceTitle(res.getString(R.string.wepray_issue_1_choice3));
        array.add(choiceItem2);
        WePrayIssueChoiceItem choiceItem3 = new WePrayIssueChoiceItem();
        choiceItem3.setTypeId(1);
        choiceItem3.setTypeTitle(res.getString(R.string.wepray_issue_1));
        choiceItem3.setChoiceId(4);
        choiceItem3.setChoiceTitle(res.getString(R.string.wepray_issue_1_choice4));
        array.add(choiceItem3);
        WePrayIssueChoiceItem choiceItem4 = new WePrayIssueChoiceItem();
        choiceItem4.setTypeId(1);
        choiceItem4.setTypeTitle(res.getString(R.string.wepray_issue_1));
        choiceItem4.setChoiceId(5);
        choiceItem4.setChoiceTitle(res.getString(R.string.wepray_issue_1_choice5));
        array.add(choiceItem4);
        item.setArrayList(array);
        arrayList.add(item);
    }
}
