/*
 * Shows the user's fifteen advanced profile answers as a list of name and value rows, and lets
 * each answer be changed through a pop-up sheet menu. reloadViewValue copies the stored answers
 * into int fields, and resetValue turns each int into display text through its FateInfo class and
 * rebuilds the list. Tapping a row calls resetDialogAndShow, which opens a sheet listing every
 * option for that row; picking one writes the option index into the matching field and rebuilds
 * the list. getMyFateItemWithNewValue packs the edited fields into a new user item, and the level
 * flag and listener tell an owner whether a sheet is open.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.infoclass.FateInfoCareer;
import com.talriro.weprayfate.infoclass.FateInfoDatingCosts;
import com.talriro.weprayfate.infoclass.FateInfoHaveChild;
import com.talriro.weprayfate.infoclass.FateInfoHoliday;
import com.talriro.weprayfate.infoclass.FateInfoHousework;
import com.talriro.weprayfate.infoclass.FateInfoLiqueur;
import com.talriro.weprayfate.infoclass.FateInfoLivingConditions;
import com.talriro.weprayfate.infoclass.FateInfoMarriageExp;
import com.talriro.weprayfate.infoclass.FateInfoMarryWill;
import com.talriro.weprayfate.infoclass.FateInfoMeetWish;
import com.talriro.weprayfate.infoclass.FateInfoPet;
import com.talriro.weprayfate.infoclass.FateInfoSchool;
import com.talriro.weprayfate.infoclass.FateInfoSmoke;
import com.talriro.weprayfate.infoclass.FateInfoSocialHabits;
import com.talriro.weprayfate.infoclass.FateInfoWantChild;
import com.talriro.weprayfate.viewElement.FateInfoListAdapter;

import java.util.ArrayList;

public class MyInfoAdvancedEditView extends WePrayFrameLayout {

    /**
     * User item read once at construction; reloadViewValue copies its answers again, and
     * getMyFateItemWithNewValue takes only its account id.
     */
    WePrayUserItem my;
    /**
     * Current option sheet; each row tap replaces it with a new one, after dismissing the old one
     * if it is still showing.
     */
    private SweetSheet mSweetSheet;
    RecyclerViewDelegate mDelegate;

    FrameLayout infoArea;

    ZRecycler listView;
    FateInfoListAdapter basicAdapter;

    /**
     * Parallel lists indexed by row: entry i of each belongs to row i, and that index order also
     * drives the branches in resetDialogAndShow and the option click handler.
     */
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> contentArray = new ArrayList<>();

    /**
     * Working copies of the answers, each an option index for its FateInfo class; they differ from
     * the stored user item only after picks in the sheet.
     */
    int iSchool                 = 0;
    int iCareer                 = 0;
    int iLiving                 = 0;
    int iHoliday                = 0;
    int iMeetwish               = 0;
    int iDating                 = 0;
    int iLiqueur                = 0;
    int iSmoke                  = 0;
    int iMarriageExp            = 0;
    int iMarryWill              = 0;
    int iHaveChild              = 0;
    int iWantChild              = 0;
    int iHouseWork              = 0;
    int iSocialHabits           = 0;
    int iPet                    = 0;

    /**
     * First visible row, refreshed on every scroll so the list can return to the same place after
     * it is rebuilt.
     */
    int iScrollPosition         = 0;
    /**
     * True while an option sheet is open, as reported by isSecLevel.
     */
    boolean bSecLevel;
    /**
     * Row whose sheet was opened last; the option click handler reads it to choose the field to
     * write, and it is left unchanged when the sheet closes.
     */
    int iNowPosition            = -1;
    /**
     * Row of the open sheet, or -1 when none is open; backFirstLevel acts only when it is not -1.
     */
    int iNowChoiceType          = -1;

    /**
     * Callback for an owner, told when an option sheet opens (beLevelSec) and when it closes
     * (beLevelFirst).
     */
    interface OnLevelChangeListener{
        void beLevelSec();
        void beLevelFirst();
    }
    OnLevelChangeListener onLevelChangeListener;

    public MyInfoAdvancedEditView(Context c) {
        super(c);
        setBgColor(this, R.color.fate_card_info_area_bg);
        my = WePrayFateSystem.getMyWePrayUserItem();

        // infoArea is the container the list is built inside; the same layout helper values are
        // used for both.
        infoArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        infoArea.setLayoutParams(wpLayout.getWPLayout());
        addView(infoArea);

        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        // The list is placed inside infoArea, with a divider decoration in the list-divider colour
        // and nested scrolling turned off.
        listView = new ZRecycler(context, infoArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER,
                0, true)
                .setItemAnimator(new RVItemDecoration(1,1,
                        getColor(R.color.fate_list_divider),1))
                .setNestedScrollingEnabled(false);

        // Fills the fields and builds the list for the first time.
        reloadViewValue();
    }

    /**
     * Discards any unsaved picks by copying every answer again from the user item, then rebuilds
     * the list scrolled to the top.
     */
    public void reloadViewValue(){
        // Reset before resetValue so the rebuilt list starts at its first row rather than at the
        // old scroll place.
        iScrollPosition = 0;

        iSchool         = my.getSchool();
        iCareer         = my.getCareer();
        iLiving         = my.getLiveing();
        iHoliday        = my.getHoliday();
        iMeetwish       = my.getMeetwish();
        iDating         = my.getDating();
        iLiqueur        = my.getLiqueur();
        iSmoke          = my.getSmoke();
        iMarriageExp    = my.getMarriageExp();
        iMarryWill      = my.getMarryWill();
        iHaveChild      = my.getHaveChild();
        iWantChild      = my.getWantChild();
        iHouseWork      = my.getHouseWork();
        iSocialHabits   = my.getSocialHabits();
        iPet            = my.getPet();

        resetValue();
    }

    /**
     * Rebuilds both row lists from the current fields and gives the list a new adapter, so every
     * call also re-registers the row click and scroll listeners.
     */
    public void resetValue(){
        nameArray.clear();
        contentArray.clear();

        // Row titles; the order here fixes the row index used everywhere else in the class.
        nameArray.add(getTextString(R.string.fate_info_adv_school));
        nameArray.add(getTextString(R.string.fate_info_adv_Career));
        nameArray.add(getTextString(R.string.fate_info_adv_LivingConditions));
        nameArray.add(getTextString(R.string.fate_info_adv_Holiday));
        nameArray.add(getTextString(R.string.fate_info_adv_MeetWish));
        nameArray.add(getTextString(R.string.fate_info_adv_DatingCosts));
        nameArray.add(getTextString(R.string.fate_info_adv_Liqueur));
        nameArray.add(getTextString(R.string.fate_info_adv_Smoke));
        nameArray.add(getTextString(R.string.fate_info_adv_MarriageExperience));
        nameArray.add(getTextString(R.string.fate_info_adv_MarryWill));
        nameArray.add(getTextString(R.string.fate_info_adv_HaveChild));
        nameArray.add(getTextString(R.string.fate_info_adv_WantChild));
        nameArray.add(getTextString(R.string.fate_info_adv_Housework));
        nameArray.add(getTextString(R.string.fate_info_adv_socialHabits));
        nameArray.add(getTextString(R.string.fate_info_adv_pet));

        contentArray.clear();
        // Each value is the display text of the current option index, e.g. iSmoke = 2 shows
        // FateInfoSmoke(2).getValueString() in row 7.
        contentArray.add(new FateInfoSchool(iSchool).getValueString());
        contentArray.add(new FateInfoCareer(iCareer).getValueString());
        contentArray.add(new FateInfoLivingConditions(iLiving).getValueString());
        contentArray.add(new FateInfoHoliday(iHoliday).getValueString());
        contentArray.add(new FateInfoMeetWish(iMeetwish).getValueString());
        contentArray.add(new FateInfoDatingCosts(iDating).getValueString());
        contentArray.add(new FateInfoLiqueur(iLiqueur).getValueString());
        contentArray.add(new FateInfoSmoke(iSmoke).getValueString());
        contentArray.add(new FateInfoMarriageExp(iMarriageExp).getValueString());
        contentArray.add(new FateInfoMarryWill(iMarryWill).getValueString());
        contentArray.add(new FateInfoHaveChild(iHaveChild).getValueString());
        contentArray.add(new FateInfoWantChild(iWantChild).getValueString());
        contentArray.add(new FateInfoHousework(iHouseWork).getValueString());
        contentArray.add(new FateInfoSocialHabits(iSocialHabits).getValueString());
        contentArray.add(new FateInfoPet(iPet).getValueString());

        // A new adapter is made on each call rather than refreshing the old one.
        basicAdapter = new FateInfoListAdapter(context, nameArray, contentArray, widthPixels);
        listView.setAdapter(basicAdapter);
        basicAdapter.setOnClickItemListener(new FateInfoListAdapter.OnClickItemListener() {
            @Override
            public void onClick(int position) {
                resetDialogAndShow(position);
            }
        });
        listView.setOnChangeListener(new ZRecycler.OnChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stores the first visible row so the next rebuild can scroll back to it.
                iScrollPosition = ((LinearLayoutManager)recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
            }
        });
        // Keeps the user's place after an option is picked; reloadViewValue has set this to 0
        // first, so a reload goes to the top.
        listView.scrollToPosition(iScrollPosition);
    }

    /**
     * Builds the option menu for the tapped row, opens it in a new sheet and marks the view as
     * being at the second level.
     */
    private void resetDialogAndShow(int position){
        ArrayList<MenuEntity> list = new ArrayList<>();

        // For each row the menu holds every option of that row's FateInfo class in index order, so
        // menu item i stands for option index i. A position outside 0 to 14 leaves the list empty
        // and the sheet opens with no items.
        if(position == 0){
            for(int i=0; i<new FateInfoSchool().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoSchool(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 1){
            for(int i=0; i<new FateInfoCareer().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoCareer(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 2){
            for(int i=0; i<new FateInfoLivingConditions().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoLivingConditions(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 3){
            for(int i=0; i<new FateInfoHoliday().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoHoliday(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 4){
            for(int i=0; i<new FateInfoMeetWish().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoMeetWish(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 5){
            for(int i=0; i<new FateInfoDatingCosts().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoDatingCosts(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 6){
            for(int i=0; i<new FateInfoLiqueur().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoLiqueur(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 7){
            for(int i=0; i<new FateInfoSmoke().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoSmoke(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 8){
            for(int i=0; i<new FateInfoMarriageExp().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoMarriageExp(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 9){
            for(int i=0; i<new FateInfoMarryWill().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoMarryWill(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 10){
            for(int i=0; i<new FateInfoHaveChild().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoHaveChild(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 11){
            for(int i=0; i<new FateInfoWantChild().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoWantChild(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 12){
            for(int i=0; i<new FateInfoHousework().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoHousework(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 13){
            for(int i=0; i<new FateInfoSocialHabits().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoSocialHabits(i).getValueString();
                list.add(menuEntity);
            }
        }
        else if(position == 14){
            for(int i=0; i<new FateInfoPet().getSize(); i++){
                MenuEntity menuEntity = new MenuEntity();
                menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
                menuEntity.title = new FateInfoPet(i).getValueString();
                list.add(menuEntity);
            }
        }

        mDelegate = new RecyclerViewDelegate(false);

        // Dismisses the old sheet before a new one is made, so only one sheet is shown at a time.
        if(mSweetSheet != null && mSweetSheet.isShow())
            mSweetSheet.dismiss();

        mSweetSheet = new SweetSheet(this);
        mSweetSheet.setMenuList(list);
        mSweetSheet.setDelegate(mDelegate);
        mSweetSheet.setBackgroundEffect(new BlurEffect(8.0F));
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            // Here position is the index of the picked menu item, which is also the option index,
            // e.g. picking the third entry on row 7 sets iSmoke to 2.
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {

                // iNowPosition is read when the item is clicked, so it holds the row assigned
                // further down, after the sheet was shown.
                if(iNowPosition == 0)
                    iSchool = position;
                else if(iNowPosition == 1)
                    iCareer = position;
                else if(iNowPosition == 2)
                    iLiving = position;
                else if(iNowPosition == 3)
                    iHoliday = position;
                else if(iNowPosition == 4)
                    iMeetwish = position;
                else if(iNowPosition == 5)
                    iDating = position;
                else if(iNowPosition == 6)
                    iLiqueur = position;
                else if(iNowPosition == 7)
                    iSmoke = position;
                else if(iNowPosition == 8)
                    iMarriageExp = position;
                else if(iNowPosition == 9)
                    iMarryWill = position;
                else if(iNowPosition == 10)
                    iHaveChild = position;
                else if(iNowPosition == 11)
                    iWantChild = position;
                else if(iNowPosition == 12)
                    iHouseWork = position;
                else if(iNowPosition == 13)
                    iSocialHabits = position;
                else if(iNowPosition == 14)
                    iPet = position;


                // Rebuilds the list so the new choice shows at once, keeping the saved scroll
                // place; the new value reaches the user item only through
                // getMyFateItemWithNewValue.
                resetValue();
                // Returns true from the click handler each time an item is picked.
                return true;
            }
        });
        // Closing the sheet by any means resets the level state through backFirstLevel.
        mDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                backFirstLevel();
            }
        });
        mSweetSheet.show();

        // Set after the old sheet is dismissed and the new one is shown, so the final state is
        // second level with the tapped row as target.
        bSecLevel = true;
        iNowChoiceType = position;
        iNowPosition = position;
        if(onLevelChangeListener!=null)
            onLevelChangeListener.beLevelSec();
    }

    /**
     * Returns a new user item holding only the account id and the fifteen edited answers; nothing
     * is written to the stored user item here.
     */
    public WePrayUserItem getMyFateItemWithNewValue(){
        WePrayUserItem item = new WePrayUserItem();
        item.setAccountId(my.getAccountId());
        item.setSchool(iSchool);
        item.setCareer(iCareer);
        item.setLiveing(iLiving);
        item.setHoliday(iHoliday);
        item.setMeetwish(iMeetwish);
        item.setDating(iDating);
        item.setLiqueur(iLiqueur);
        item.setSmoke(iSmoke);
        item.setMarriageExp(iMarriageExp);
        item.setMarryWill(iMarryWill);
        item.setHaveChild(iHaveChild);
        item.setWantChild(iWantChild);
        item.setHouseWork(iHouseWork);
        item.setSocialHabits(iSocialHabits);
        item.setPet(iPet);

        return item;
    }

    public boolean isSecLevel(){
        return bSecLevel;
    }

    /**
     * Closes the open sheet and tells the listener the view is back at the first level. Once
     * iNowChoiceType is -1, later calls do nothing, so the listener is told only once per opened
     * sheet.
     */
    public void backFirstLevel(){
        if(iNowChoiceType!=-1){
            if(mSweetSheet != null && mSweetSheet.isShow())
                mSweetSheet.dismiss();

            bSecLevel = false;
            iNowChoiceType = -1;
            if(onLevelChangeListener!=null)
                onLevelChangeListener.beLevelFirst();
        }
    }

    public void setOnLevelChangeListener(OnLevelChangeListener listener){
        onLevelChangeListener = listener;
    }
}
