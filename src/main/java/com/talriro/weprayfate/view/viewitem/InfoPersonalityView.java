/*
 * Shows a user's personality, interest and language tags as rows of a vertical list inside a
 * titled background frame. The constructor builds the frame, the title and the list, and later
 * calls to setInfo fill it. setInfo rebuilds three parallel lists (row names, tag strings, tag
 * colours) from the user item and gives them to a new adapter. In edit mode, an empty category
 * still gets a placeholder row, and row taps are passed to an OnEditListener. When no row results,
 * the frame is shrunk to zero size.
 */
package com.talriro.weprayfate.view.viewitem;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.TagCloudView;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.infoclass.FateInfoInterest;
import com.talriro.weprayfate.infoclass.FateInfoLanguage;
import com.talriro.weprayfate.infoclass.FateInfoPersonality;
import com.talriro.weprayfate.viewElement.FatePersonalityListAdapter;

import java.util.ArrayList;

public class InfoPersonalityView extends WePrayFrameLayout {

    /**
     * Callbacks fired when a row is tapped, one per category; they are only wired up when the view
     * was built with editing on.
     */
    public interface OnEditListener {
        public void onPersonilityClick();
        public void onInterestClick();
        public void onLanguageClick();
    }

    /**
     * Fixed at construction; it decides whether placeholder rows appear, whether the adapter is
     * editable and whether a listener is kept.
     */
    boolean bEdit;
    private FrameLayout interestArea;
    FatePersonalityListAdapter adapter;
    ZRecycler listView;
    /**
     * nameArray, contentArray and colorArray are parallel: index i of each describes the same row.
     */
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<ArrayList<String>> contentArray = new ArrayList<>();
    ArrayList<ArrayList<Integer>> colorArray = new ArrayList<>();
    TextView title;

    private OnEditListener onEditListener;

    public InfoPersonalityView(Context context, boolean _bEdit) {
        super(context);
        bEdit = _bEdit;

        interestArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT);
        interestArea.setLayoutParams(wpLayout.getWPLayout());
        addView(interestArea);
        setBgColor(interestArea, R.color.fate_card_info_area_bg);

        title = new TextView(context);
        // The title height is scaled from a 375-wide reference, so a 1080 px width gives
        // 1080*18/375 = 51 px after integer division.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels*18/375).reWPMarge(18,19,0,0);
        addTextView(interestArea,title,wpLayout.getWPLayout(), R.color.fate_card_info_basic_title_txt,R.dimen.fate_card_info_basic_title_size,16, getTextString(R.string.fate_info_personality));

        // This must run here, because setInfo calls setAdapter on the list it creates.
        introduction();

    }

    /**
     * The local lists are fresh on each call, so tags from an earlier user never carry over into
     * the new rows.
     */
    public void setInfo(WePrayUserItem userItem){
        ArrayList<String> nArray = new ArrayList<String>();
        ArrayList<Integer> colorArr = new ArrayList<Integer>();
        ArrayList<String> cArray = new ArrayList<String>();
        ArrayList<Integer> cColorArr = new ArrayList<Integer>();
        ArrayList<String> dArray = new ArrayList<String>();
        ArrayList<Integer> dColorArr = new ArrayList<Integer>();

        // The shared lists are cleared rather than replaced, so each new adapter is handed the
        // same list objects.
        nameArray.clear();
        contentArray.clear();
        colorArray.clear();

        String temp = userItem.getPersonality();
        // A non-empty value is read as comma-separated integer codes. For "3,x,5" only two tags
        // result, because "x" fails to parse and the catch skips it. The row is added even if
        // every code fails, leaving it with no tags.
        if(!temp.isEmpty()){
            nameArray.add(getTextString(R.string.fate_personality_personality));

            String[] sp = temp.split(",");
            for(String aSp: sp){
                try {
                    nArray.add(new FateInfoPersonality(Integer.parseInt(aSp)).getValueString());
                    // A colour is appended only after its tag, so each row's tag and colour lists
                    // keep the same length.
                    colorArr.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                }catch (Exception ignored){}
            }
            contentArray.add(nArray);
            colorArray.add(colorArr);
        }else if(bEdit){
            nameArray.add(getTextString(R.string.fate_personality_personality));

            try {
                nArray.add(new FateInfoPersonality(0).getValueString());
                colorArr.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            }catch (Exception ignored){}
            contentArray.add(nArray);
            colorArray.add(colorArr);
        }

        temp = userItem.getInterest();
        if(!temp.isEmpty()){
            nameArray.add(getTextString(R.string.fate_personality_interest));

            String[] sp = temp.split(",");
            for(String aSp: sp){
                try {
                    cArray.add(new FateInfoInterest(Integer.parseInt(aSp)).getValueString());
                    cColorArr.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                }catch (Exception ignored){}
            }
            contentArray.add(cArray);
            colorArray.add(cColorArr);
        }else if(bEdit){
            nameArray.add(getTextString(R.string.fate_personality_interest));
            try {
                cArray.add(new FateInfoInterest(0).getValueString());
                cColorArr.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            }catch (Exception ignored){}
            contentArray.add(cArray);
            colorArray.add(cColorArr);
        }

        temp = userItem.getLanguage();
        if(!temp.isEmpty()){
            nameArray.add(getTextString(R.string.fate_personality_language));

            String[] sp = temp.split(",");
            for(String aSp: sp){
                try {
                    dArray.add(new FateInfoLanguage(Integer.parseInt(aSp)).getValueString());
                    dColorArr.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                }catch (Exception ignored){}
            }
            contentArray.add(dArray);
            colorArray.add(dColorArr);
        }else if(bEdit){
            nameArray.add(getTextString(R.string.fate_personality_language));
            try {
                dArray.add(new FateInfoLanguage(0).getValueString());
                dColorArr.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            }catch (Exception ignored){}
            contentArray.add(dArray);
            colorArray.add(dColorArr);
        }

        // A new adapter replaces the old one on every call.
        adapter = new FatePersonalityListAdapter(context, nameArray,contentArray,colorArray,widthPixels,bEdit);
        listView.setAdapter(adapter);
        if(bEdit) {
            adapter.setOnItemEditListener(new FatePersonalityListAdapter.OnItemEditListener() {
                @Override
                public void itemClick(int position) {
                    // The positions map to fixed categories. That holds in edit mode because each
                    // category adds exactly one row through one branch or the other, giving rows
                    // 0, 1 and 2 in order.
                    if (position == 0) {
                        if (onEditListener != null)
                            onEditListener.onPersonilityClick();
                    } else if (position == 1) {
                        if (onEditListener != null)
                            onEditListener.onInterestClick();
                    } else if (position == 2) {
                        if (onEditListener != null)
                            onEditListener.onLanguageClick();
                    }
                }
            });
        }

        // Collapse the area when there is nothing to show
        if(nameArray.size() == 0) {
            // This case arises only when not editing and all three strings are empty, since edit
            // mode always yields three rows.
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 0);
            interestArea.setLayoutParams(wpLayout.getWPLayout());
        }else{
            // Full width and wrap-content are set again, so a frame shrunk by an earlier call
            // grows back.
            wpLayout = new WPLayout(widthPixels, 375, widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT);
            interestArea.setLayoutParams(wpLayout.getWPLayout());
        }
    }

    /**
     * Outside edit mode the listener is dropped, and the field stays null.
     */
    public void setEditListener(OnEditListener _editLisener){
        if(bEdit)
            onEditListener = _editLisener;
    }

    /**
     * The height does not depend on the number of rows. It is always 284/375 of the width, so a
     * 1080 px width gives 817 px.
     */
    public int getViewHeight(){
        return widthPixels * 284/375;
    }

    private void introduction() {

        // The list is created once inside interestArea; setInfo only swaps its adapter.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0, 50, 0, 0);
        listView = new ZRecycler(context, interestArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true).
                setItemAnimator(new RVItemDecoration(1, 1, getColor(R.color.fate_list_divider), 1)).
                setNestedScrollingEnabled(false);
    }
}
