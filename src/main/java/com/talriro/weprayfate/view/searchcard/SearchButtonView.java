/*
 * Builds a search-condition panel with an age range slider (18 to 50), a distance slider (0 to 100
 * km) and three gender buttons, and keeps the chosen conditions as four strings in value. Starting
 * values come from the FRIENDS shared preferences, where -1 means unset and the field defaults
 * stand. An unset gender is first saved as the opposite of the user's own. Slider listeners and
 * setButtonClick update value and the labels as the user changes them. getSearchValue saves the
 * current settings back and returns value; reload re-reads the saved settings and resets sliders,
 * buttons, labels and value to match.
 */
package com.talriro.weprayfate.view.searchcard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.data.WePraySharedPreference;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.AutoHeight;
import com.talriro.weprayfate.viewElement.RangeSeekBar;

public class SearchButtonView extends WePrayFrameLayout implements AutoHeight {

    TextView title,ageTitle,distanceTitle,ageValue,distanceValue,boy,girl,both;
    FrameLayout area;
    RangeSeekBar<Integer> rangeSeekBar,rangeSeekBar2;
    /**
     * nowHeight is the scaled height of the title bar and the y offset that every row below it
     * adds. minAge, maxAge and distanceNum start at the defaults used when nothing is saved; 50
     * and 100 are the slider tops that mean "or more".
     */
    int nowHeight = 0,minAge = 18, maxAge = 50, distanceNum = 100;
    // min age, max age, distance, gender; "999" and "1000000" stand for no upper limit
    String[] value = {"","","",""};

    public SearchButtonView(Context context) {
        super(context);
        area = new FrameLayout(context);
        // Sizes are given on a 375-wide design and scaled by widthPixels/375. On a 1080-pixel-wide
        // screen the 274 area height becomes 1080*274/375 = 789 px after integer division.
        wpLayout = new WPLayout(widthPixels, 375,0,0).reSize(375,274);
        area.setLayoutParams(wpLayout.getWPLayout());
        addView(area);

        // Saved settings must be loaded before the labels and sliders below are built, because
        // those read minAge, maxAge and distanceNum only once, at creation.
        checkValue();

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375,0,0).reSize(375,35);
        title.setPadding(widthPixels*15/375,0,0,0);
        addTextView(area,title,wpLayout.getWPLayout(),R.color.fate_search_title_txt,R.dimen.fate_search_title_size, Gravity.CENTER_VERTICAL,getTextString(R.string.search_condition));
        setBgColor(title,R.color.fate_search_title_bg);
        // Integer division truncates: on a 1080-pixel screen 1080*35/375 is 100.8, stored as 100.
        nowHeight = widthPixels*35/375;

        ageTitle = new TextView(context);
        // Rows sit below the title: age at 15 and distance at 83 design units past nowHeight.
        // Titles are inset 20 from the left and values 20 from the right.
        wpLayout = new WPLayout(widthPixels, 375,-1,-2).reMarge(widthPixels*20/375,nowHeight+widthPixels*15/375,0,0);
        addTextView(area,ageTitle,wpLayout.getWPLayout(),R.color.fate_search_condition_txt,R.dimen.fate_search_condition_size, Gravity.CENTER_VERTICAL,getTextString(R.string.search_condition_age));

        distanceTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375,-1,-2).reMarge(widthPixels*20/375,nowHeight+widthPixels*83/375,0,0);
        addTextView(area,distanceTitle,wpLayout.getWPLayout(),R.color.fate_search_condition_txt,R.dimen.fate_search_condition_size, Gravity.CENTER_VERTICAL,getTextString(R.string.search_condition_distance));

        ageValue = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375,-1,-2).reMarge(0,nowHeight+widthPixels*15/375,widthPixels*20/375,0);
        // At the top bound 50 the label gets the plus suffix: minAge, the wave string, 50, then
        // the plus string.
        if (maxAge == 50) {
            addTextView(area,ageValue,wpLayout.getWPLayout(),R.color.fate_search_condition_value_txt,R.dimen.fate_search_condition_value_size, Gravity.END| Gravity.CENTER_VERTICAL,""+minAge+getTextString(R.string.wave)+maxAge+getTextString(R.string.plus));
        } else {
            addTextView(area,ageValue,wpLayout.getWPLayout(),R.color.fate_search_condition_value_txt,R.dimen.fate_search_condition_value_size, Gravity.END| Gravity.CENTER_VERTICAL,""+minAge+getTextString(R.string.wave)+maxAge);
        }

        distanceValue = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375,-1,-2).reMarge(0,nowHeight+widthPixels*83/375,widthPixels*20/375,0);
        if (distanceNum == 100) {
            addTextView(area,distanceValue,wpLayout.getWPLayout(),R.color.fate_search_condition_value_txt,R.dimen.fate_search_condition_value_size, Gravity.END| Gravity.CENTER_VERTICAL,""+distanceNum+getTextString(R.string.kmPlus));
        } else {
            addTextView(area,distanceValue,wpLayout.getWPLayout(),R.color.fate_search_condition_value_txt,R.dimen.fate_search_condition_value_size, Gravity.END| Gravity.CENTER_VERTICAL,""+distanceNum+getTextString(R.string.unit_km));
        }

        rangeSeekBar = new RangeSeekBar<>(context,false,widthPixels*88/375);
        rangeSeekBar.setRangeValues(18, 50);
        rangeSeekBar.setSelectedMinValue(minAge);
        rangeSeekBar.setSelectedMaxValue(maxAge);
        wpLayout = new WPLayout(widthPixels, 375,0,0).reSize(375,88).reMarge(0,nowHeight+widthPixels*18/375,0,0);
        rangeSeekBar.setLayoutParams(wpLayout.getWPLayout());
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                minAge = minValue;
                maxAge = maxValue;
                value[0] = ""+minAge;
                if (maxAge == 50) {
                    ageValue.setText(""+minAge+getTextString(R.string.wave)+maxAge+getTextString(R.string.plus));
                    value[1] = ""+999;
                } else {
                    ageValue.setText(""+minAge+getTextString(R.string.wave)+maxAge);
                    value[1] = ""+maxValue;
                }

            }
        });

        rangeSeekBar2 = new RangeSeekBar<>(context,true,widthPixels*88/375);
        rangeSeekBar2.setRangeValues(0, 100);
        // The lower thumb is set to 0 and its value is never read; only the upper value becomes
        // the distance.
        rangeSeekBar2.setSelectedMinValue(0);
        rangeSeekBar2.setSelectedMaxValue(distanceNum);
        wpLayout = new WPLayout(widthPixels, 375,0,0).reSize(375,88).reMarge(0,nowHeight+widthPixels*96/375,0,0);
        rangeSeekBar2.setLayoutParams(wpLayout.getWPLayout());
        rangeSeekBar2.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                distanceNum = maxValue;
                // The top value 100 is sent as 1000000 and labelled with the km-plus string. Any
                // lower value is sent as is, with the plain km unit.
                if (distanceNum == 100) {
                    distanceValue.setText(""+distanceNum+getTextString(R.string.kmPlus));
                    value[2] = ""+1000000;
                } else {
                    distanceValue.setText(""+distanceNum+getTextString(R.string.unit_km));
                    value[2] = ""+distanceNum;
                }

            }
        });


        area.addView(rangeSeekBar);
        area.addView(rangeSeekBar2);

        boy = new TextView(context);
        // The three 100x35 buttons share the bottom row, 29 design units above the bottom edge:
        // boy at 20 from the left, girl at 138, both at 20 from the right.
        wpLayout = new WPLayout(widthPixels, 375,0,0).reSize(100,35).reWPMarge(20,0,0,29).reGravity(Gravity.BOTTOM);
        addTextView(area,boy,wpLayout.getWPLayout(),R.color.fate_search_button_unselect_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_boy));
        boy.setBackgroundResource(R.drawable.friends_btn_button_radius);
        boy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click codes 1, 2 and 3 are the gender values written to value[3] and saved under
                // FATE_SEARCH_GENDER.
                setButtonClick(1);
            }
        });

        girl = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375,0,0).reSize(100,35).reWPMarge(138,0,0,29).reGravity(Gravity.BOTTOM);
        addTextView(area,girl,wpLayout.getWPLayout(),R.color.fate_search_button_unselect_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_gril));
        girl.setBackgroundResource(R.drawable.friends_btn_button_radius);
        girl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClick(2);
            }
        });

        both = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375,0,0).reSize(100,35).reWPMarge(0,0,20,29).reGravity(Gravity.BOTTOM| Gravity.END);
        both.setBackgroundResource(R.drawable.friends_btn_button_radius);
        addTextView(area,both,wpLayout.getWPLayout(),R.color.fate_search_button_unselect_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_both));
        both.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClick(3);
            }
        });

        // Fills the first three entries from the loaded fields with the same encoding the
        // listeners use, so value is complete even if no slider is moved.
        value[0] = ""+minAge;
        if (maxAge == 50) {
            value[1] = ""+999;
        } else {
            value[1] = ""+maxAge;
        }
        if (distanceNum == 100) {
            value[2] = ""+1000000;
        } else {
            value[2] = ""+distanceNum;
        }

        // no saved gender yet: default to the opposite of the user's own gender
        if (WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_GENDER") == -1) {
            // getGender is parsed as an int. A user gender of 1 stores 2 and any other number
            // stores 1, so the code saved here is 1 or 2.
            if (Integer.parseInt(WePraySystem.getMyWePrayUserItem().getGender()) == 1) {
                WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_GENDER",2);
            } else {
                WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_GENDER",1);
            }
        }
        value[3] = ""+WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_GENDER");
        // Highlights the saved button and sets value[3] again. A stored code outside 1 to 3
        // highlights nothing and leaves the string written on the line above.
        setButtonClick(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_GENDER"));

    }

    /**
     * Resets all three buttons to the unselected background and text colour, then highlights only
     * the one matching position and writes its code to value[3]. Any other position leaves every
     * button unselected and value[3] unchanged.
     */
    private void setButtonClick(int position) {
        boy.setBackgroundResource(R.drawable.friends_btn_button_radius);
        girl.setBackgroundResource(R.drawable.friends_btn_button_radius);
        both.setBackgroundResource(R.drawable.friends_btn_button_radius);
        setTextChange(boy,R.color.fate_search_button_unselect_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_boy));
        setTextChange(girl,R.color.fate_search_button_unselect_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_gril));
        setTextChange(both,R.color.fate_search_button_unselect_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_both));
        if (position == 1) {
            boy.setBackgroundResource(R.drawable.friends_btn_button_radius_active);
            setTextChange(boy,R.color.fate_search_button_selected_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_boy));
            value[3] = "1";
        } else if (position == 2) {
            girl.setBackgroundResource(R.drawable.friends_btn_button_radius_active);
            setTextChange(girl,R.color.fate_search_button_selected_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_gril));
            value[3] = "2";
        } else if (position == 3) {
            both.setBackgroundResource(R.drawable.friends_btn_button_radius_active);
            setTextChange(both,R.color.fate_search_button_selected_txt,R.dimen.fate_search_button_size, Gravity.CENTER,getTextString(R.string.search_both));
            value[3] = "3";
        }

    }

    @Override
    public int getViewHeight() {
        // Reports the same 274-unit design height used for area, scaled to the screen width.
        return widthPixels*274/375;
    }

    /**
     * Saves the raw slider values (50 and 100, not 999 and 1000000) and the gender code, then
     * returns the field itself. Later changes in this view therefore show up in the returned
     * array.
     */
    public String[] getSearchValue() {
        WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_MIN_AGE",minAge);
        WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_MAX_AGE",maxAge);
        WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_DISTANCE",distanceNum);
        WePraySharedPreference.setSharedPreferences("FRIENDS","FATE_SEARCH_GENDER",Integer.parseInt(value[3]));
        return value;
    }

    /**
     * A stored -1 counts as unset and leaves the field as it is; otherwise the saved value
     * replaces it.
     */
    private void checkValue() {
        if (WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_MIN_AGE") != -1) {
            minAge = WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_MIN_AGE");
        }
        if (WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_MAX_AGE") != -1) {
            maxAge = WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_MAX_AGE");
        }
        if (WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_DISTANCE") != -1) {
            distanceNum = WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_DISTANCE");
        }
    }

    /**
     * Brings the view back to the saved settings, undoing slider moves and gender clicks not yet
     * saved by getSearchValue. Keys that are still unset keep the current in-memory values.
     */
    public void reload() {
        checkValue();
        value[0] = ""+minAge;
        if (maxAge == 50) {
            value[1] = ""+999;
        } else {
            value[1] = ""+maxAge;
        }
        if (distanceNum == 100) {
            value[2] = ""+1000000;
        } else {
            value[2] = ""+distanceNum;
        }
        // The thumbs move to the loaded values, and the labels are rewritten directly below, so
        // the result does not rely on the slider listeners.
        rangeSeekBar.setSelectedMinValue(minAge);
        rangeSeekBar.setSelectedMaxValue(maxAge);
        rangeSeekBar2.setSelectedMinValue(0);
        rangeSeekBar2.setSelectedMaxValue(distanceNum);
        value[3] = ""+WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_GENDER");
        setButtonClick(WePraySharedPreference.getSharedPreferencesInt("FRIENDS","FATE_SEARCH_GENDER"));

        if (maxAge == 50) {
            ageValue.setText(""+minAge+getTextString(R.string.wave)+maxAge+getTextString(R.string.plus));
        } else {
            ageValue.setText(""+minAge+getTextString(R.string.wave)+maxAge);
        }

        if (distanceNum == 100) {
            distanceValue.setText(""+distanceNum+getTextString(R.string.kmPlus));
        } else {
            distanceValue.setText(""+distanceNum+getTextString(R.string.unit_km));
        }
    }
}
