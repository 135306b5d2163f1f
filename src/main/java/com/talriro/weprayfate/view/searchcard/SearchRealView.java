/*
 * Builds a titled panel of four on/off switches whose choices are persisted as 0/1 integers under
 * the "FRIENDS" preference group. checkValue loads the stored choices into two parallel arrays,
 * the text array value and the boolean array bValue, before any switch exists, so each switch
 * starts in its saved state. Each switch's listener then keeps both arrays in step at its own
 * index. getSearchValue writes bValue back to preferences and hands out value, while reload
 * re-reads preferences and pushes them onto the existing switches.
 */
package com.talriro.weprayfate.view.searchcard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.data.WePraySharedPreference;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.AutoHeight;
import com.talriro.weprayfate.viewElement.SwitchButtonText;

public class SearchRealView extends WePrayFrameLayout implements AutoHeight {

    /**
     * Running top offset in pixels for the next child. It starts below the title and grows by each
     * added switch's reported height.
     */
    int nowHeight = 0;
    /**
     * Indexes follow the switch order below: 0 realAccount, 1 lastLoginTime, 2 selfIntroduction, 3
     * backUpPhotos. Each entry is "1" when on and "0" when off, and this array itself is what
     * getSearchValue returns.
     */
    String[] value = {"0","0","0","0"};
    /**
     * Boolean twin of value at the same indexes. It sets the switches' initial and reloaded states
     * and is what getSearchValue persists.
     */
    boolean[] bValue = {false,false,false,false};

    /**
     * Container that holds the title and all four switches, so they share one coordinate space for
     * the top margins.
     */
    FrameLayout area = new FrameLayout(context);
    TextView title;
    SwitchButtonText realAccount;
    SwitchButtonText lastLoginTime;
    SwitchButtonText selfIntroduction;
    SwitchButtonText backUpPhotos;


    public SearchRealView(Context c) {
        super(c);
        // Sizes are in units of a 375-wide design, scaled to the real screen width; the area is
        // 375 by 215 units, the same height getViewHeight reports.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,215);
        area.setLayoutParams(wpLayout.getWPLayout());
        addView(area);

        // Must run before the switches are built, because each one takes its initial checked state
        // from bValue.
        checkValue();

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,35);
        title.setPadding(widthPixels * 15/375,0,0,0);
        addTextView(area, title, wpLayout.getWPLayout(), R.color.fate_search_title_txt, R.dimen.fate_search_title_size,
                Gravity.CENTER_VERTICAL, getTextString(R.string.search_real));
        setBgColor(title, R.color.fate_search_title_bg);

        // First switch goes just below the title, e.g. widthPixels 1080 gives 1080*35/375 = 100 px
        // with integer division.
        nowHeight = widthPixels * 35/375;


        // The listener below rewrites both bValue[0] and value[0] on every change, so the two
        // arrays cannot drift apart after a toggle.
        realAccount = new SwitchButtonText(context,getTextString(R.string.search_real_same),bValue[0]);
        addContentView(realAccount, realAccount);
        realAccount.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                bValue[0] = b;
                if(b){
                    value[0] = "1";
                }else{
                    value[0] = "0";
                }
            }
        });


        lastLoginTime = new SwitchButtonText(context,getTextString(R.string.search_real_lastday),bValue[1]);
        addContentView(lastLoginTime, lastLoginTime);
        lastLoginTime.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                bValue[1] = b;
                if(b){
                    value[1] = "1";
                }else{
                    value[1] = "0";
                }
            }
        });


        selfIntroduction = new SwitchButtonText(context,getTextString(R.string.search_real_intr),bValue[2]);
        addContentView(selfIntroduction, selfIntroduction);
        selfIntroduction.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                bValue[2] = b;
                if(b){
                    value[2] = "1";
                }else{
                    value[2] = "0";
                }
            }
        });


        backUpPhotos = new SwitchButtonText(context,getTextString(R.string.search_real_photo),bValue[3]);
        addContentView(backUpPhotos, backUpPhotos);
        backUpPhotos.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                bValue[3] = b;
                if(b){
                    value[3] = "1";
                }else{
                    value[3] = "0";
                }
            }
        });

    }

    @Override
    public int getViewHeight() {
        // Fixed at 215 design units no matter what the children report, e.g. 1080 px wide gives
        // 1080*215/375 = 619 px.
        return widthPixels * 215/375;
    }

    /**
     * Places the child with a top margin of nowHeight, then advances nowHeight by the child's own
     * height, so calls must come in display order.
     */
    private void addContentView(View view, AutoHeight heightView){
        wpLayout= new WPLayout(widthPixels,375,-2,-2).reMarge(0,nowHeight,0,0);
        view.setLayoutParams(wpLayout.getWPLayout());
        area.addView(view);
        nowHeight += heightView.getViewHeight();
    }


    /**
     * Stores each bValue entry as 1 or 0 before returning. The returned array is the live field,
     * not a copy, so later toggles also change an array a caller already holds.
     */
    public String[] getSearchValue(){
        if(bValue[0]){
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_SAME",1);
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_SAME",0);
        }
        if(bValue[1]){
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_LAST",1);
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_LAST",0);
        }
        if(bValue[2]){
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_INTRODUCE",1);
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_INTRODUCE",0);
        }
        if(bValue[3]){
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_PIC",1);
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_PIC",0);
        }

        return value;

    }

    /**
     * In the first pass a stored -1 counts as unset: the key is written as 0 and value keeps its
     * current entry, otherwise the stored number is copied into value as text. The second pass
     * sets bValue only for 0 or 1, so any other stored number, say 2, yields value "2" while that
     * bValue entry keeps its earlier state.
     */
    private void checkValue(){
        // === get what the user choose
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_SAME") != -1){
            value[0] = ""+WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_SAME");
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_SAME",0);
        }
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_LAST") != -1){
            value[1] = ""+WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_LAST");
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_LAST",0);
        }
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_INTRODUCE") != -1){
            value[2] = ""+WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_INTRODUCE");
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_INTRODUCE",0);
        }
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_PIC") != -1){
            value[3] = ""+WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_PIC");
        }else{
            WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_REAL_PIC",0);
        }


        // === map the stored choices to switch states
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_SAME") == 0){
            bValue[0] = false;
        }else if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_SAME") == 1){
            bValue[0] = true;
        }
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_LAST") == 0){
            bValue[1] = false;
        }else if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_LAST") == 1){
            bValue[1] = true;
        }
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_INTRODUCE") == 0){
            bValue[2] = false;
        }else if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_INTRODUCE") == 1){
            bValue[2] = true;
        }
        if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_PIC") == 0){
            bValue[3] = false;
        }else if(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_REAL_PIC") == 1){
            bValue[3] = true;
        }

    }

    /**
     * Reloads preferences and then pushes the resulting bValue onto the switches built by the
     * constructor.
     */
    public void reload(){
        checkValue();

        realAccount.setCheck(bValue[0]);
        lastLoginTime.setCheck(bValue[1]);
        selfIntroduction.setCheck(bValue[2]);
        backUpPhotos.setCheck(bValue[3]);

    }
}
