/*
 * Lets the user pick up to ten personality tags from a tag cloud and turns the picks into a
 * comma-separated list of tag ids. reloadViewValue parses the stored personality string into ids,
 * and resetValue rebuilds the tag list. Four lists (tags, numTags, color_2, bTags) share one index
 * per tag, and a click on a tag flips its entry in color_2 and bTags. getMyFateItemWithNewValue
 * reads bTags and numTags back into a new user item. The constructor calls reloadViewValue before
 * any choice listener can be set, so a listener first hears the count on the next reload or tag
 * click.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.TagCloudView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.infoclass.FateInfoPersonality;

import java.util.ArrayList;

public class MyInfoPersonilityEditView extends WePrayFrameLayout {
    FrameLayout infoArea;
    TagCloudView personility;
    /**
     * Upper bound on how many tags may be selected, checked only when a tag is switched on; the
     * number of tags preselected from stored data is not limited by it.
     */
    final int maxChoice = 10;

    WePrayUserItem my;
    /**
     * The next four lists are parallel: index k in each describes the same tag, whose personality
     * id is k + 1.
     */
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<Integer> numTags = new ArrayList<>();
    /**
     * Ids parsed from the stored personality string; they only decide which tags start out
     * selected.
     */
    ArrayList<Integer> tempTags = new ArrayList<>();
    ArrayList<Integer> color_2 = new ArrayList<>();
    ArrayList<Boolean> bTags = new ArrayList<>();
    /**
     * Count of selected tags, recomputed from bTags by setTagNum.
     */
    int TagNum = 0;

    public MyInfoPersonilityEditView(Context context) {
        super(context);
        setBgColor(this, R.color.fate_card_info_area_bg);
        my = WePrayFateSystem.getMyWePrayUserItem();

        infoArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,
                375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        infoArea.setLayoutParams(wpLayout.getWPLayout());
        addView(infoArea);

        personility = new TagCloudView(context,
                16);
        wpLayout = new WPLayout(widthPixels,
                375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        personility.setLayoutParams(wpLayout.getWPLayout());
        personility.singleLine(false);
        personility.setOnTagClickAble(true);
        infoArea.addView(personility);
        reloadViewValue();
    }

    public void reloadViewValue(){
        TagNum = 0;
        tempTags.clear();
        String temp = my.getPersonality();
        // An empty stored string leaves tempTags empty, so every tag starts unselected.
        if(!temp.isEmpty()){
            String []sp = temp.split(",");
            for(String aSp : sp) {
                try {
                    int num = Integer.parseInt(aSp);
                    tempTags.add(num);
                } catch (Exception e) {
                }
            }
        }
        resetValue();

    }

    public void resetValue(){
        tags.clear();
        numTags.clear();
        color_2.clear();
        bTags.clear();
        // Ids run from 1 to getSize() - 1; index 0 of FateInfoPersonality is not offered as a tag.
        for(int i =1 ; i < (new FateInfoPersonality().getSize());i++){
            tags.add(new FateInfoPersonality(i).getValueString());
            numTags.add(i);
            boolean bCheck = false;
            // Linear match against the stored ids, so "3,3" still marks tag 3 only once and ids
            // outside the range never match.
            for(int j = 0;j < tempTags.size(); j++ ){
                if(i == tempTags.get(j) ){
                    bCheck = true;
                }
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
        personility.setTags(tags, color_2);

        personility.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // -1 signals a click that hit no tag.
                if(position !=-1){
                    // Recount first so the limit check below sees the current number of
                    // selections.
                    setTagNum();
                    if(bTags.get(position)){
                        color_2.set(position,TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                        bTags.set(position,false);
                    }else{
                        // With 10 tags already on, a click on an unselected tag changes nothing,
                        // but the cloud is still redrawn.
                        if(TagNum < maxChoice) {
                            color_2.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                            bTags.set(position, true);
                        }
                    }
                    setTagNum();
                    personility.setTags(tags,color_2);
                }
            }
        });
    }

    /**
     * Builds a fresh item holding only the account id and the selected ids, in ascending id order;
     * e.g. tags at positions 0 and 4 selected give "1,5", and none selected gives "".
     */
    public WePrayUserItem getMyFateItemWithNewValue(){
        WePrayUserItem item = new WePrayUserItem();
        item.setAccountId(my.getAccountId());//accountid

        String temp = "";
        for(int i = 0;i < bTags.size(); i++){
            if(bTags.get(i)){
                if(temp.isEmpty()){
                    temp = temp + String.valueOf(numTags.get(i));
                }else{
                    temp =temp+ "," + String.valueOf(numTags.get(i));
                }
            }
        }

        item.setPersonality(temp);
        return item;
    }



    /**
     * Recounts the selected tags and, if a listener is set, reports the count together with
     * maxChoice.
     */
    private void setTagNum(){
        TagNum = 0;
        for(int i = 0;i < bTags.size(); i++){
            if(bTags.get(i)){
                TagNum++;
            }
        }

        if(onTagChoiceListener !=null){
            onTagChoiceListener.setChoiceNum(TagNum, maxChoice);
        }
    }


    /**
     * Callback for displaying progress, such as "3 of 10" chosen.
     */
    interface OnTagChoiceListener {
        void setChoiceNum(int choiceNum, int maxNum);
    }

    public void setOnTagChoiceListener(OnTagChoiceListener listener) {
        onTagChoiceListener = listener;
    }

    OnTagChoiceListener onTagChoiceListener;

}
