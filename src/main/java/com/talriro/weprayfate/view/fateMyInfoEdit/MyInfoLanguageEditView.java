/*
 * Lets the user pick up to ten spoken languages from a tag cloud and rebuilds the stored
 * comma-separated list of language numbers from the picks. reloadViewValue parses the stored text
 * into tempTags, resetValue builds one tag per language option from index 1 up and marks those
 * found in tempTags, and tag clicks toggle the marks. getMyFateItemWithNewValue turns the marked
 * tags back into text, and setTagNum reports the current count to an optional listener.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;
import android.widget.FrameLayout;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.TagCloudView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.infoclass.FateInfoLanguage;

import java.util.ArrayList;

public class MyInfoLanguageEditView extends WePrayFrameLayout {

    WePrayUserItem my;

    FrameLayout infoArea;

    TagCloudView language;

    /**
     * Parallel lists indexed by tag position: label, language number, background colour and
     * selected flag.
     */
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<Integer> numTags = new ArrayList<>();
    /**
     * Language numbers parsed from the stored text; clicks never change it, so resetValue restores
     * the stored choice.
     */
    ArrayList<Integer> tempTags = new ArrayList<>();
    ArrayList<Integer> color_2 = new ArrayList<>();
    ArrayList<Boolean> bTags = new ArrayList<>();

    /**
     * Most tags that may be selected; clicks that would pass it are ignored.
     */
    final int maxChoice = 10;
    int TagNum = 0;

    interface OnTagChoiceListener{
        void setChoiceNum(int choiceNum, int maxNum);
    }
    OnTagChoiceListener onTagChoiceListener;

    public MyInfoLanguageEditView(Context c) {
        super(c);
        setBgColor(this, R.color.fate_card_info_area_bg);
        my = WePrayFateSystem.getMyWePrayUserItem();

        infoArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        infoArea.setLayoutParams(wpLayout.getWPLayout());
        addView(infoArea);

        language = new TagCloudView(context, 16);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        language.setLayoutParams(wpLayout.getWPLayout());

        language.singleLine(false);
        language.setOnTagClickAble(true);

        infoArea.addView(language);

        reloadViewValue();
    }

    public void reloadViewValue(){
        TagNum = 0;

        tempTags.clear();

        // The stored text is split on commas and each number kept; entries that fail to parse are
        // skipped, e.g. "2,x,5" gives 2 and 5.
        String temp = my.getLanguage();
        if(!temp.isEmpty()){
            String[] sp = temp.split(",");
            for(String aSp : sp)
                try {
                    tempTags.add(Integer.parseInt(aSp));
                } catch (Exception e) {
                }
        }

        resetValue();
    }

    public void resetValue(){

        tags.clear();
        numTags.clear();
        color_2.clear();
        bTags.clear();

        // Starts at 1, so option 0 never gets a tag, and tag position p holds language p + 1.
        for(int i=1; i<new FateInfoLanguage().getSize(); i++){
            tags.add(new FateInfoLanguage(i).getValueString());
            numTags.add(i);

            boolean bCheck = false;
            // A language listed twice in the stored text is still marked once.
            for(int j=0; j<tempTags.size(); j++){
                if(i == tempTags.get(j))
                    bCheck = true;
            }

            if(bCheck){
                color_2.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                bTags.add(true);
                TagNum++;
            }else{
                color_2.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                bTags.add(false);
            }
        }

        setTagNum();

        language.setTags(tags, color_2);
        // Deselecting always works; selecting works only while fewer than maxChoice tags are
        // marked. The count is refreshed before the check and again afterwards for the listener.
        language.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if(position != -1){
                    setTagNum();
                    if(bTags.get(position)){
                        color_2.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                        bTags.set(position, false);
                    }else{
                        if(TagNum<maxChoice){
                            color_2.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                            bTags.set(position, true);
                        }
                    }
                    setTagNum();
                    language.setTags(tags, color_2);
                }
            }
        });
    }

    /**
     * Joins the numbers of the marked tags in tag order with commas, e.g. positions 1 and 4 marked
     * give "2,5", and none marked gives an empty string.
     */
    public WePrayUserItem getMyFateItemWithNewValue(){
        WePrayUserItem item = new WePrayUserItem();
        item.setAccountId(my.getAccountId());

        String temp = "";
        for(int i=0; i<bTags.size(); i++){
            if(bTags.get(i)){
                if(temp.isEmpty())
                    temp += String.valueOf(numTags.get(i));
                else
                    temp += "," + String.valueOf(numTags.get(i));
            }
        }
        item.setLanguage(temp);
        return item;
    }

    /**
     * Recounts the marked tags from bTags and passes the count and the limit to the listener, if
     * one is set.
     */
    private void setTagNum(){
        TagNum = 0;
        for(int i=0; i<bTags.size(); i++){
            if(bTags.get(i))
                TagNum++;
        }

        if(onTagChoiceListener!=null)
            onTagChoiceListener.setChoiceNum(TagNum, maxChoice);
    }
    public void setOnTagChoiceListener(OnTagChoiceListener listener){
        onTagChoiceListener = listener;
    }
}
