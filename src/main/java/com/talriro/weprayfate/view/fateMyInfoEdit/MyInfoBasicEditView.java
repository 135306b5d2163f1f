/*
 * Edits the current user's basic profile values (age, zodiac sign, birthday, birth hour and
 * minute, height, body type and blood type), shown as an eight-row list. Tapping a row either
 * slides the list out for a Gregorian/lunar birthday picker or opens a bottom sheet of choices. A
 * picked value is stored in a field, and resetValue rebuilds the list, recomputing age and sign
 * from the birthday string. iNowChoiceType and bSecLevel record which second-level view is open;
 * backFirstLevel closes it and notifies the OnLevelChangeListener, and getMyFateItemWithNewValue
 * packages the edited values into a new user item.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.gegorianLunarCalendar.view.GregorianLunarCalendarView;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.infoclass.FateInfoBlood;
import com.talriro.weprayfate.infoclass.FateInfoBody;
import com.talriro.weprayfate.infoclass.FateInfoHeight;
import com.talriro.weprayfate.infoclass.FateInfoHour;
import com.talriro.weprayfate.infoclass.FateInfoMinute;
import com.talriro.weprayfate.viewElement.FateInfoListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A frame stacking three children: infoArea with the value list, choiceAgeArea with the birthday
 * picker (hidden until a birthday-related row is tapped), and SecArea.
 */
public class MyInfoBasicEditView extends WePrayFrameLayout {
    private FrameLayout infoArea;
    ZRecycler listView;
    FateInfoListAdapter basicAdapter;
    public FrameLayout choiceAgeArea;
    /**
     * User item returned by WePrayFateSystem.getMyWePrayUserItem; reloadViewValue copies its
     * values, and getMyFateItemWithNewValue takes only its account id.
     */
    WePrayUserItem my;

    SmartTabLayout smartTabLayout;
    ViewPager viewPager;
    FrameLayout empty1, empty2;
    ArrayList<View> viewList;
    GregorianLunarCalendarView mGLCView;

    /**
     * True while the birthday picker or a choice sheet is open; backFirstLevel clears it and
     * isSecLevel exposes it.
     */
    boolean bSecLevel;
    /**
     * Working copies of the edited values. iHour, iMinute, iBody and iBlood are indexes into the
     * matching FateInfo value lists, iHeight is the number shown before the cm unit with 0 meaning
     * not shown, and iAge and constellation are recomputed from birthday on every resetValue.
     */
    int iAge = 0;
    String constellation = "";
    String birthday = "";
    int iHour = 0;
    int iMinute = 0;
    int iHeight = 0;
    int tempHeight = 0;
    int iBody = 0;
    int iBlood = 0;

    /**
     * Build order matters: AgeView must create mGLCView and viewPager before reloadViewValue,
     * because resetValue initialises both; the sheets built in Touch are only needed once a row is
     * clicked.
     */
    public MyInfoBasicEditView(Context c){
        super(c);

        setBgColor(this, R.color.fate_card_info_area_bg);

        // Read once here; reloadViewValue later re-reads this same instance rather than fetching
        // it again.
        my = WePrayFateSystem.getMyWePrayUserItem();

        infoArea = new FrameLayout(context);
        // List container laid out with WPLayout at 375 by 450; it is hidden while the birthday
        // picker is shown.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 450);
        infoArea.setLayoutParams(wpLayout.getWPLayout());
        addView(infoArea);

        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 400);
        // The vertical list lives inside infoArea. RVItemDecoration draws the dividers in
        // fate_list_divider colour, and nested scrolling is turned off.
        listView = new ZRecycler(context, infoArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                   .setItemAnimator(
                                    new RVItemDecoration(
                                                    1,
                                                    1, getColor(R.color.fate_list_divider), 1
                                    )
                   )
                   .setNestedScrollingEnabled(false);

        AgeView();
        setHeightAndBody();

        reloadViewValue();
        Touch();
    }

    /**
     * Builds the hidden birthday picker area: a 50-tall tab strip over a 150-tall calendar, 200
     * tall in all.
     */
    private void AgeView(){
        choiceAgeArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 200);
        choiceAgeArea.setLayoutParams(wpLayout.getWPLayout());
        choiceAgeArea.setVisibility(GONE);
        addView(choiceAgeArea);

        viewPager = new ViewPager(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 200);
        viewPager.setLayoutParams(wpLayout.getWPLayout());

        // The two empty frames only give the pager two pages, so the tab strip shows the Gregorian
        // and lunar titles; the calendar itself sits below the tabs, not inside a page.
        viewList = new ArrayList<>();

        empty1 = new FrameLayout(context);
        empty2 = new FrameLayout(context);

        viewList.add(empty1);
        viewList.add(empty2);

        viewPager.setAdapter(new MyViewPagerAdapter(viewList));
        viewPager.setCurrentItem(0);

        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50);
        // Tab strip is constructed with half the screen width and bound to viewPager, so tapping a
        // tab changes the page and the page listener set in Touch switches calendar mode.
        smartTabLayout = new SmartTabLayout(context, widthPixels/2, 0xfcff5555, 0);
        smartTabLayout.setLayoutParams(wpLayout.getWPLayout());
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setDefaultTabTextColor(Color.rgb(255, 85, 85));
        choiceAgeArea.addView(smartTabLayout);

        // Selectable years run from 100 years before the current year to 18 years before it.
        mGLCView = new GregorianLunarCalendarView(context, Calendar.getInstance().get(Calendar.YEAR)-100, Calendar.getInstance().get(Calendar.YEAR)-18);
        // Top margin of 50 places the calendar just under the 50-tall tab strip.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 150).reWPMarge(0, 50, 0, 0);
        mGLCView.setLayoutParams(wpLayout.getWPLayout());
        mGLCView.setBackgroundColor(Color.WHITE);
        choiceAgeArea.addView(mGLCView);
    }

    FrameLayout SecArea;
    /**
     * Adds an empty SecArea, 150 tall and offset 200 down, directly to this view.
     */
    private void setHeightAndBody(){
        SecArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 150).reWPMarge(0, 200, 0, 0);
        SecArea.setLayoutParams(wpLayout.getWPLayout());
        addView(SecArea);
    }

    /**
     * Expects "year-month-day" with a numeric month 1 to 12 and a numeric day; zero padding does
     * not matter since parseInt reads "03" and "3" alike. Example: "x-3-25" gives month index 2,
     * cutoff 21, and 25 >= 21 selects Aries; "x-3-10" selects Pisces.
     */
    public String setConstellations(String birthday){
        String[] data = birthday.split("-");

        // Month index into both tables; a month outside 1 to 12 throws
        // ArrayIndexOutOfBoundsException.
        int day = date[Integer.parseInt(data[1])-1];
        String[] cl1 = constellations[Integer.parseInt(data[1])-1];

        if(Integer.parseInt(data[2]) >= day) {
            return cl1[1];
        }
        return cl1[0];
    }
    /**
     * Counts whole years: year difference minus one when this year's birthday has not yet come.
     * Example: now month 5 day 10, birth month 5 day 11, years apart 24, same month and day 10 <
     * 11, so 23.
     */
    private int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH)+1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH)+1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // A later birth month, or the same month with a later day, means the birthday is still
        // ahead this year.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }
        return age;
    }
    /**
     * Cutoff day per month (index 0 is January); on or after it, the second sign of that month's
     * pair applies.
     */
    int[] date = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * One pair per month: the sign before the cutoff day, then the sign from it onward. The
     * strings are resolved when this view is created.
     */
    String[][] constellations = {
            { ViewCreateHelper.getTextString(R.string.constellations_Capricorn), ViewCreateHelper.getTextString(R.string.constellations_Aquarius) },
            { ViewCreateHelper.getTextString(R.string.constellations_Aquarius), ViewCreateHelper.getTextString(R.string.constellations_Pisces) },
            { ViewCreateHelper.getTextString(R.string.constellations_Pisces), ViewCreateHelper.getTextString(R.string.constellations_Aries) },
            { ViewCreateHelper.getTextString(R.string.constellations_Aries), ViewCreateHelper.getTextString(R.string.constellations_Taurus) },
            { ViewCreateHelper.getTextString(R.string.constellations_Taurus), ViewCreateHelper.getTextString(R.string.constellations_Gemini) },
            { ViewCreateHelper.getTextString(R.string.constellations_Gemini), ViewCreateHelper.getTextString(R.string.constellations_Cancer) },
            { ViewCreateHelper.getTextString(R.string.constellations_Cancer), ViewCreateHelper.getTextString(R.string.constellations_Leo) },
            { ViewCreateHelper.getTextString(R.string.constellations_Leo), ViewCreateHelper.getTextString(R.string.constellations_Virgo) },
            { ViewCreateHelper.getTextString(R.string.constellations_Virgo), ViewCreateHelper.getTextString(R.string.constellations_Libra) },
            { ViewCreateHelper.getTextString(R.string.constellations_Libra), ViewCreateHelper.getTextString(R.string.constellations_Scorpio) },
            { ViewCreateHelper.getTextString(R.string.constellations_Scorpio), ViewCreateHelper.getTextString(R.string.constellations_Sagittarius) },
            { ViewCreateHelper.getTextString(R.string.constellations_Sagittarius), ViewCreateHelper.getTextString(R.string.constellations_Capricorn) }
    };
    /**
     * Parallel row labels and values, cleared and refilled by resetValue and handed to each new
     * adapter.
     */
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> contentArray = new ArrayList<>();
    /**
     * Start position for the birthday picker; it keeps its last value between resetValue calls
     * when parsing fails.
     */
    Calendar customizedCalendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Pending picker value, overwritten on each date change and copied into birthday only by
     * backFirstLevel(true).
     */
    String tempBirthday = "";
    /**
     * Discards unsaved edits by copying the stored values from my again, then rebuilds the list.
     */
    public void reloadViewValue(){
        iAge = my.getAge();
        iHour = my.getHour();
        iMinute = my.getMinute();
        iBody = my.getBody();
        iBlood = my.getBlood();
        birthday = my.getBirthdayDate();
        iHeight = my.getHeight();

        resetValue();
    }

    /**
     * Rebuilds both lists, repositions the picker, recomputes age and sign from birthday, and
     * installs a fresh adapter with its click listener.
     */
    public void resetValue(){
        nameArray.clear();
        contentArray.clear();

        nameArray.add(getTextString(R.string.fate_info_age));
        nameArray.add(getTextString(R.string.fate_info_constellations));
        nameArray.add(getTextString(R.string.fate_info_birthday));
        nameArray.add(getTextString(R.string.fate_info_birthday_hour)+getTextStringBefore(" ", R.string.unit_hour));
        nameArray.add(getTextString(R.string.fate_info_birthday_hour)+getTextStringBefore(" ", R.string.unit_minute));
        nameArray.add(getTextString(R.string.fate_info_height));
        nameArray.add(getTextString(R.string.fate_info_body));
        nameArray.add(getTextString(R.string.fate_info_blood));

        // Resetting the pending value here means a picker change is dropped unless
        // backFirstLevel(true) committed it first.
        tempBirthday = birthday;
        // With no stored birthday, it defaults to 18 years ago on the calendar's current month and
        // day, the latest year the picker allows; the string is built without zero padding.
        if(birthday.isEmpty() || birthday.equals("0000-00-00")){
            customizedCalendar.set(Calendar.getInstance().get(Calendar.YEAR)-18, customizedCalendar.get(Calendar.MONTH), customizedCalendar.get(Calendar.DAY_OF_MONTH));
            this.birthday = (Calendar.getInstance().get(Calendar.YEAR)-18)+"-"+(customizedCalendar.get(Calendar.MONTH)+1)+"-"+customizedCalendar.get(Calendar.DAY_OF_MONTH);
        }else{
            // On a parse failure the stack trace is printed and the picker keeps its previous
            // position.
            try {
                Date date = sdf.parse(birthday);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
                customizedCalendar.set(yearBirth, monthBirth, dayOfMonthBirth);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Scrolls the picker to customizedCalendar before it is shown.
        mGLCView.init(customizedCalendar, true);

        // If parsing fails, iAge keeps its previous value.
        try{
            Date date = sdf.parse(this.birthday);
            iAge = getAge(date);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Recomputed from this.birthday, which always holds a value after the default branch
        // above.
        constellation = setConstellations(this.birthday);

        // Each reload reopens the picker on the Gregorian tab.
        viewPager.setCurrentItem(0);

        // Rows follow nameArray's order; the click listener below relies on these positions.
        contentArray.add(iAge+getTextString(R.string.age));
        contentArray.add(constellation);
        contentArray.add(this.birthday);
        contentArray.add(new FateInfoHour(iHour).getValueString() + getTextString(R.string.unit_hour));
        contentArray.add(new FateInfoMinute(iMinute).getValueString() + getTextString(R.string.unit_minute));
        // A height of 0 shows the "not shown" text instead of a number.
        if(iHeight==0)
            contentArray.add(getTextString(R.string.not_show_height));
        else
            contentArray.add(iHeight + getTextString(R.string.cm));
        contentArray.add(new FateInfoBody(iBody).getValueString());
        contentArray.add(new FateInfoBlood(iBlood).getValueString());

        // A new adapter is made on every call, so the click listener is attached again each time.
        basicAdapter = new FateInfoListAdapter(context, nameArray, contentArray, widthPixels);
        listView.setAdapter(basicAdapter);

        basicAdapter.setOnClickItemListener(new FateInfoListAdapter.OnClickItemListener(){
            @Override
            public void onClick(int position) {
                // Age, sign and birthday rows all open the birthday picker, since the other two
                // are derived from it. This path sets bSecLevel but does not call beLevelSec.
                if(position==0 || position == 1 || position == 2){
                    choiceAgeArea.setVisibility(VISIBLE);
                    // The picker slides in while the list slides out; backFirstLevel plays the
                    // reverse animations.
                    choiceAgeArea.startAnimation(WePraySystem.retreeRTL);
                    infoArea.setVisibility(GONE);
                    infoArea.startAnimation(WePraySystem.mainRTL);
                    bSecLevel = true;

                    iNowChoiceType = 1;
                }else if(position == 3){
                    iNowChoiceType = 2;
                    bSecLevel = true;
                    if(onLevelChangeListener!=null)
                        onLevelChangeListener.beLevelSec();
                    mSweetSheetHour.show();
                }else if(position == 4){
                    iNowChoiceType = 3;
                    bSecLevel = true;
                    if(onLevelChangeListener!=null)
                        onLevelChangeListener.beLevelSec();
                    mSweetSheetMinute.show();
                }else if(position == 5){
                    iNowChoiceType = 4;
                    bSecLevel = true;
                    if(onLevelChangeListener!=null)
                        onLevelChangeListener.beLevelSec();
                    mSweetSheetHeight.show();
                }else if(position == 6){
                    iNowChoiceType = 5;
                    bSecLevel = true;
                    if(onLevelChangeListener!=null)
                        onLevelChangeListener.beLevelSec();
                    mSweetSheetBody.show();
                }else if(position == 7){
                    iNowChoiceType = 6;
                    bSecLevel = true;
                    if(onLevelChangeListener!=null)
                        onLevelChangeListener.beLevelSec();
                    mSweetSheetBlood.show();
                }
            }
        });
    }

    /**
     * Wires the picker and tab listeners, then builds one bottom sheet per list value: blood,
     * body, hour, minute and height.
     */
    private void Touch(){
        mGLCView.setOnDateChangedListener(new GregorianLunarCalendarView.OnDateChangedListener() {
            @Override
            public void onDateChanged(GregorianLunarCalendarView.CalendarData calendarData) {
                Calendar calendar = calendarData.getCalendar();
                // Stored unpadded as year-M-d.
                tempBirthday = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the Gregorian tab and page 1 the lunar tab, matching the adapter
                // titles.
                if(position==0)
                    mGLCView.toGregorianMode();
                else if(position==1)
                    mGLCView.toLunarMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mSweetSheetBlood = new SweetSheet(this);
        ArrayList<MenuEntity> list = new ArrayList<>();

        // One menu entry per value index, so a clicked position equals the index stored in the
        // field.
        for(int i=0;i<new FateInfoBlood().getSize();i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = new FateInfoBlood(i).getValueString();
            list.add(menuEntity);
        }

        bloodDelegate = new RecyclerViewDelegate(false);
        mSweetSheetBlood.setMenuList(list);
        mSweetSheetBlood.setDelegate(bloodDelegate);
        mSweetSheetBlood.setBackgroundEffect(new BlurEffect(8));

        mSweetSheetBlood.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Every selection rebuilds the list right away, so the new value shows while the
                // sheet is still open.
                iBlood = position;
                resetValue();
                return true;
            }
        });
        // Closing the sheet by any route returns to the list without committing a pending
        // birthday.
        bloodDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                backFirstLevel(false);
            }
        });

        mSweetSheetBody = new SweetSheet(this);
        list = new ArrayList<>();

        for(int i=0;i<new FateInfoBody().getSize();i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = new FateInfoBody(i).getValueString();
            list.add(menuEntity);
        }

        bodyDelegate = new RecyclerViewDelegate(false);
        mSweetSheetBody.setMenuList(list);
        mSweetSheetBody.setDelegate(bodyDelegate);
        mSweetSheetBody.setBackgroundEffect(new BlurEffect(8));

        mSweetSheetBody.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                iBody = position;
                resetValue();
                return true;
            }
        });
        bodyDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                backFirstLevel(false);
            }
        });

        mSweetSheetHour = new SweetSheet(this);
        final ArrayList<MenuEntity> hourlist = new ArrayList<>();

        for(int i=0;i<new FateInfoHour().getSize();i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = new FateInfoHour(i).getValueString();
            hourlist.add(menuEntity);
        }

        hourDelegate = new RecyclerViewDelegate(false);
        mSweetSheetHour.setMenuList(hourlist);
        mSweetSheetHour.setDelegate(hourDelegate);
        mSweetSheetHour.setBackgroundEffect(new BlurEffect(8));

        // Hour selection stores the index, which resetValue turns back into text through
        // FateInfoHour.
        mSweetSheetHour.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                iHour = position;
                resetValue();
                return true;
            }
        });
        hourDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                backFirstLevel(false);
            }
        });

        mSweetSheetMinute = new SweetSheet(this);
        final ArrayList<MenuEntity> minutelist = new ArrayList<>();

        for(int i=0;i<new FateInfoMinute().getSize();i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = new FateInfoMinute(i).getValueString();
            minutelist.add(menuEntity);
        }

        minuteDelegate = new RecyclerViewDelegate(false);
        mSweetSheetMinute.setMenuList(minutelist);
        mSweetSheetMinute.setDelegate(minuteDelegate);
        mSweetSheetMinute.setBackgroundEffect(new BlurEffect(8));

        // Minute selection stores the index, as with hour.
        mSweetSheetMinute.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                iMinute = position;
                resetValue();
                return true;
            }
        });
        minuteDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                backFirstLevel(false);
            }
        });

        final ArrayList<MenuEntity> heightlist = new ArrayList<>();

        for(int i=0;i<new FateInfoHeight().getSize();i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = new FateInfoHeight(i).getValueString();
            heightlist.add(menuEntity);
        }

        mSweetSheetHeight = new SweetSheet(this);
        heightDelegate = new RecyclerViewDelegate(false);
        mSweetSheetHeight.setMenuList(heightlist);
        mSweetSheetHeight.setDelegate(heightDelegate);
        mSweetSheetHeight.setBackgroundEffect(new BlurEffect(8));

        mSweetSheetHeight.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Position 0 means height is not shown. Any other entry's value string is parsed
                // as the height number, so those strings must be numeric.
                if(position == 0)
                    iHeight = 0;
                else
                    iHeight = Integer.parseInt(new FateInfoHeight(position).getValueString());
                resetValue();
                return true;
            }
        });
        heightDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                backFirstLevel(false);
            }
        });
    }
    /**
     * Pager adapter over fixed views whose titles come from name by position, so the list can hold
     * at most two views.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        CharSequence[] name = {ViewCreateHelper.getTextString(R.string.calendar_calendar), ViewCreateHelper.getTextString(R.string.calendar_lunar)};
        private ArrayList<View> mListViews;

        MyViewPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)   {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands out the same view instances; each can be attached to only one parent at a
            // time.
            final View view = mListViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, so an identity check is enough.
            return arg0==arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return name[position];
        }
    }

    /**
     * Builds a new item with the account id and the edited values only; other fields keep
     * WePrayUserItem's defaults. Age and sign are the values last derived in resetValue.
     */
    public WePrayUserItem getMyFateItemWithNewValue(){
        WePrayUserItem item1 = new WePrayUserItem();
        item1.setAccountId(my.getAccountId());

        item1.setAge(iAge);
        item1.setConstellation(constellation);
        item1.setBirthdayDate(birthday);
        item1.setHour(iHour);
        item1.setMinute(iMinute);
        item1.setHeight(iHeight);
        item1.setBody(iBody);
        item1.setBlood(iBlood);

        return item1;
    }

    private SweetSheet           mSweetSheetBlood, mSweetSheetBody, mSweetSheetHour, mSweetSheetMinute, mSweetSheetHeight;
    RecyclerViewDelegate         bloodDelegate, bodyDelegate, hourDelegate, minuteDelegate, heightDelegate;
    /**
     * Lets the host route a back press to backFirstLevel while a second level is open.
     */
    public boolean isSecLevel(){
        return bSecLevel;
    }

    // 0: list shown, 1: birthday picker, 2-6: hour/minute/height/body/blood sheet
    int iNowChoiceType = 0;
    /**
     * Closes whatever second level iNowChoiceType records and returns to the list; it does nothing
     * when the list is already shown. bUpdate matters only for the birthday picker.
     */
    public void backFirstLevel(boolean bUpdate){
        if(iNowChoiceType!=0) {
            if (iNowChoiceType == 1) {
                choiceAgeArea.setVisibility(GONE);
                choiceAgeArea.startAnimation(WePraySystem.retreeLTR);
                infoArea.setVisibility(VISIBLE);
                infoArea.startAnimation(WePraySystem.mainLTR);

                // Both branches rebuild the list, and only the true branch commits the picked date
                // first. Age and sign follow the new birthday, and tempBirthday is reset.
                if (bUpdate) {
                    this.birthday = tempBirthday;
                    resetValue();
                }else {
                    resetValue();
                }
            } else if (iNowChoiceType == 2) {
                // Types 2 and 3 clear the state before dismissing, so the sheet's dismiss callback
                // calling back in finds type 0 and returns at once.
                bSecLevel = false;
                iNowChoiceType = 0;
                if (mSweetSheetHour.isShow())
                    mSweetSheetHour.dismiss();
            } else if (iNowChoiceType == 3) {
                bSecLevel = false;
                iNowChoiceType = 0;
                if (mSweetSheetMinute.isShow())
                    mSweetSheetMinute.dismiss();

            } else if (iNowChoiceType == 4) {
                if (mSweetSheetHeight.isShow())
                    mSweetSheetHeight.dismiss();
            } else if (iNowChoiceType == 5) {
                if (mSweetSheetBody.isShow())
                    mSweetSheetBody.dismiss();
            } else if (iNowChoiceType == 6) {
                if (mSweetSheetBlood.isShow())
                    mSweetSheetBlood.dismiss();
            }

            // Common reset for all types, followed by the notification that the first level is
            // showing.
            bSecLevel = false;
            iNowChoiceType = 0;
            if(onLevelChangeListener!=null)
                onLevelChangeListener.beLevelFirst();
        }
    }

    /**
     * Optional; every call site checks for null, so without a listener level changes are simply
     * not reported.
     */
    OnLevelChangeListener onLevelChangeListener;
    public void setOnLevelChangeListener(OnLevelChangeListener listener){
        this.onLevelChangeListener = listener;
    }
    /**
     * Notified with beLevelSec when a sheet opens and with beLevelFirst when backFirstLevel closes
     * any second level.
     */
    interface OnLevelChangeListener{
        void beLevelFirst();
        void beLevelSec();
    }
}
