/*
 * Builds a profile card section that lists a user's advanced personal details as label and value
 * rows in a recycler, with an optional pen button for the owner. The constructor lays out the
 * background area, the title, the list and, in owner mode, the edit button. setInfo then fills two
 * parallel string lists from a WePrayUserItem and hands them to a fresh FateInfoListAdapter. The
 * bEdit flag chosen at construction decides whether the button is shown, whether a listener is
 * kept, and whether unset fields are hidden. Callers read the row-based height from getViewHeight
 * after setInfo.
 */
package com.talriro.weprayfate.view.viewitem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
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

public class InfoAdvancedView extends WePrayFrameLayout {

    private FrameLayout moreInfoArea;
    ZRecycler listView;

    /**
     * Label and value lists are kept index-aligned: entry i of nameArray names entry i of
     * contentArray, and both go to the adapter together, so every add to one must be matched by an
     * add to the other at the same position.
     */
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> contentArray = new ArrayList<>();
    FateInfoListAdapter basicAdapter;

    TextView title;
    ImageView editAdvancedView;

    /**
     * Pixel height of the list section, computed in setInfo from the row count. It stays 0 until
     * setInfo runs, and again whenever no rows qualify.
     */
    int height = 0;

    /**
     * Owner mode, fixed at construction: shows the edit button, accepts a listener and lists every
     * field even when it is unset.
     */
    boolean bEdit = false;

    private OnEditListener onEditListener;

    public interface OnEditListener {
        void AdvancedEdit();
    }

    public InfoAdvancedView(Context ctx, boolean bOwnerEdit) {
        super(ctx);
        bEdit = bOwnerEdit;

        moreInfoArea = new FrameLayout(context);
        // Starting size of the area. setInfo replaces these layout params with a taller fixed
        // size.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 300);
        moreInfoArea.setLayoutParams(wpLayout.getWPLayout());
        addView(moreInfoArea);

        setBgColor(moreInfoArea, R.color.fate_card_info_area_bg);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -2, widthPixels * 18 / 375).reWPMarge(18, 19, 0, 0);
        addTextView(moreInfoArea, title, wpLayout.getWPLayout(),
                R.color.fate_card_info_basic_title_txt,
                R.dimen.fate_card_info_basic_title_size, 16,
                getTextString(R.string.fate_info_advanced));

        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 750).reWPMarge(0, 50, 0, 0);
        // The list is placed 50 units below the top so it clears the title, and nested scrolling
        // is switched off for it.
        listView = new ZRecycler(context, moreInfoArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER,
                0, true)
                .setItemAnimator(
                        new RVItemDecoration(
                                1, 1,
                                getColor(R.color.fate_list_divider), 1))
                .setNestedScrollingEnabled(false);

        // The ImageView is created in both modes so Touch can attach its handler, but it is only
        // sized and added to the area when bEdit is true.
        editAdvancedView = new ImageView(context);
        if (bEdit) {
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(33, 33).reWPMarge(0, 10, 13, 0).reGravity(Gravity.END);
            editAdvancedView.setLayoutParams(wpLayout.getWPLayout());
            setImageSrc(editAdvancedView, R.drawable.friends_btn_edit_pen);
            moreInfoArea.addView(editAdvancedView);
        }
            // Runs in both modes. Outside owner mode onEditListener stays null, so a click would
            // do nothing.
            Touch();
    }


    private void Touch() {
        editAdvancedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEditListener != null)
                    onEditListener.AdvancedEdit();
            }
        });
    }

    /**
     * Ignored unless bEdit is true, so the edit callback can only fire for an owner view.
     */
    public void setEditListener(OnEditListener editListener) {
        if (bEdit)
            onEditListener = editListener;
    }

    /**
     * Rebuilds both lists from the user item and installs a new adapter on each call. Both lists
     * are cleared first so repeated calls do not stack rows.
     */
    public void setInfo (WePrayUserItem infoItem) {
        // Owner mode always yields all 15 rows in a fixed order, so the owner also sees unset
        // fields. Each value comes from wrapping the item's numeric code in its FateInfo class and
        // calling getValueString.
        if (bEdit) {
            nameArray.clear();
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
            contentArray.add(new FateInfoSchool(infoItem.getSchool()).getValueString());
            contentArray.add(new FateInfoCareer(infoItem.getCareer()).getValueString());
            contentArray.add(new FateInfoLivingConditions(infoItem.getLiveing()).getValueString());
            contentArray.add(new FateInfoHoliday(infoItem.getHoliday()).getValueString());
            contentArray.add(new FateInfoMeetWish(infoItem.getMeetwish()).getValueString());
            contentArray.add(new FateInfoDatingCosts(infoItem.getDating()).getValueString());
            contentArray.add(new FateInfoLiqueur(infoItem.getLiqueur()).getValueString());
            contentArray.add(new FateInfoSmoke(infoItem.getSmoke()).getValueString());
            contentArray.add(new FateInfoMarriageExp(infoItem.getMarriageExp()).getValueString());
            contentArray.add(new FateInfoMarryWill(infoItem.getMarryWill()).getValueString());
            contentArray.add(new FateInfoHaveChild(infoItem.getHaveChild()).getValueString());
            contentArray.add(new FateInfoWantChild(infoItem.getWantChild()).getValueString());
            contentArray.add(new FateInfoHousework(infoItem.getHouseWork()).getValueString());
            contentArray.add(new FateInfoSocialHabits(infoItem.getSocialHabits()).getValueString());
            contentArray.add(new FateInfoPet(infoItem.getPet()).getValueString());
        } else {
            nameArray.clear();
            contentArray.clear();
            if (infoItem.getSchool() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_school));
                contentArray.add(new FateInfoSchool(infoItem.getSchool()).getValueString());
            }
            if (infoItem.getCareer() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_Career));
                contentArray.add(new FateInfoCareer(infoItem.getCareer()).getValueString());
            }
            if (infoItem.getLiveing() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_LivingConditions));
                contentArray.add(new FateInfoLivingConditions(infoItem.getLiveing()).getValueString());
            }
            if (infoItem.getHoliday() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_Holiday));
                contentArray.add(new FateInfoHoliday(infoItem.getHoliday()).getValueString());
            }
            if (infoItem.getMeetwish() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_MeetWish));
                contentArray.add(new FateInfoMeetWish(infoItem.getMeetwish()).getValueString());
            }
            if (infoItem.getDating() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_DatingCosts));
                contentArray.add(new FateInfoDatingCosts(infoItem.getDating()).getValueString());
            }
            if (infoItem.getLiqueur() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_Liqueur));
                contentArray.add(new FateInfoLiqueur(infoItem.getLiqueur()).getValueString());
            }
            if (infoItem.getSmoke() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_Smoke));
                contentArray.add(new FateInfoSmoke(infoItem.getSmoke()).getValueString());
            }
            if (infoItem.getMarriageExp() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_MarriageExperience));
                contentArray.add(new FateInfoMarriageExp(infoItem.getMarriageExp()).getValueString());
            }
            if (infoItem.getMarryWill() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_MarryWill));
                contentArray.add(new FateInfoMarryWill(infoItem.getMarryWill()).getValueString());
            }
            if (infoItem.getHaveChild() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_HaveChild));
                contentArray.add(new FateInfoHaveChild(infoItem.getHaveChild()).getValueString());
            }
            if (infoItem.getWantChild() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_WantChild));
                contentArray.add(new FateInfoWantChild(infoItem.getWantChild()).getValueString());
            }
            if (infoItem.getHouseWork() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_Housework));
                contentArray.add(new FateInfoHousework(infoItem.getHouseWork()).getValueString());
            }
            if (infoItem.getSocialHabits() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_socialHabits));
                contentArray.add(new FateInfoSocialHabits(infoItem.getSocialHabits()).getValueString());
            }
            if (infoItem.getPet() != 0) {
                nameArray.add(getTextString(R.string.fate_info_adv_pet));
                contentArray.add(new FateInfoPet(infoItem.getPet()).getValueString());
            }
        }

        // Height is one 50-unit row per entry plus one extra 50 units, scaled by widthPixels/375.
        // With widthPixels 750 and 3 rows, 750*50*3/375 = 300 plus 750*50/375 = 100, giving 400.
        // Each term truncates separately under integer division.
        if (nameArray.size() == 0)
            height = 0;
        else {
            height = widthPixels * 50 * nameArray.size() / 375 + widthPixels * 50 / 375;
        }
        // The area is resized to a fixed 375 by 800 whatever the row count. The row-based height
        // is only reported through getViewHeight.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 800);
        moreInfoArea.setLayoutParams(wpLayout.getWPLayout());

        // A new adapter is built on the same two list objects on each call and then set on the
        // recycler.
        basicAdapter = new FateInfoListAdapter(context, nameArray, contentArray,
                widthPixels);
        listView.setAdapter(basicAdapter);
    }

    /**
     * Only meaningful after setInfo. Returns 0 when the list is empty.
     */
    public int getViewHeight() {
        return height;
    }
}
