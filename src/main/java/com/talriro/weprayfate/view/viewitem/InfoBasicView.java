/*
 * Builds a profile card section that lists a user's basic details (age, sign, birthday, birth
 * time, height, body type and blood type) as label and value rows, with a pen button for the
 * owner. The constructor sets up the area, the title, the list and the optional button. setInfo
 * fills two index-aligned lists and installs a new FateInfoListAdapter. The bEdit flag fixed at
 * construction decides whether the button appears, whether a listener is stored and which rows
 * appear. getViewHeight reports the row-based height that setInfo sets.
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
import com.talriro.weprayfate.infoclass.FateInfoBlood;
import com.talriro.weprayfate.infoclass.FateInfoBody;
import com.talriro.weprayfate.infoclass.FateInfoHour;
import com.talriro.weprayfate.infoclass.FateInfoMinute;
import com.talriro.weprayfate.viewElement.FateInfoListAdapter;

import java.util.ArrayList;

public class InfoBasicView extends WePrayFrameLayout {

    private FrameLayout infoArea;
    ZRecycler listView;

    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> contentArray = new ArrayList<>();
    FateInfoListAdapter basicAdapter;

    TextView title;
    ImageView editBasic;

    int height = 0;

    boolean bEdit = false;

    private OnEditListener onEditListener;

    public interface OnEditListener {
        void BasicEdit();
    }



    public InfoBasicView(Context ctx, boolean bOwnerEdit) {
        super(ctx);
        bEdit = bOwnerEdit;

        infoArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 400);
        infoArea.setLayoutParams(wpLayout.getWPLayout());
        addView(infoArea);

        setBgColor(infoArea, R.color.fate_card_info_area_bg);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -2, widthPixels * 18 / 375).reWPMarge(18, 19, 0, 0);
        addTextView(infoArea, title, wpLayout.getWPLayout(),
                R.color.fate_card_info_basic_title_txt,
                R.dimen.fate_card_info_basic_title_size, 16,
                getTextString(R.string.fate_info_basic));

        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 350).reWPMarge(0, 50, 0, 0);
        listView = new ZRecycler(context, infoArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER,
                0, true)
                .setItemAnimator(
                        new RVItemDecoration(
                                1, 1,
                                getColor(R.color.fate_list_divider), 1))
                .setNestedScrollingEnabled(false);

        // Created in both modes so Touch can attach a handler, but only added to the area when
        // bEdit is true. Without a stored listener, clicks have no effect.
        editBasic = new ImageView(context);
        if (bEdit) {
            wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(33, 33).reWPMarge(0, 10, 13, 0).reGravity(Gravity.END);
            editBasic.setLayoutParams(wpLayout.getWPLayout());
            setImageSrc(editBasic, R.drawable.friends_btn_edit_pen);
            infoArea.addView(editBasic);
        }
            Touch();
    }

    private void Touch() {
        editBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEditListener != null)
                    onEditListener.BasicEdit();
            }
        });
    }

    /**
     * The listener is stored only in owner mode.
     */
    public void setEditListener(OnEditListener editListener) {
        if (bEdit)
            onEditListener = editListener;
    }

    public void setInfo (WePrayUserItem infoItem) {
        // Clearing both lists up front keeps them aligned and stops a repeated call from appending
        // rows.
        nameArray.clear();
        contentArray.clear();
        // Owner mode always lists seven rows in a fixed order, including birthday and birth time,
        // which viewer mode never shows.
        if (bEdit) {
            nameArray.add(getTextString(R.string.fate_info_age));
            nameArray.add(getTextString(R.string.fate_info_constellations));
            nameArray.add(getTextString(R.string.fate_info_birthday));
            nameArray.add(getTextString(R.string.fate_info_birthday_hour));
            nameArray.add(getTextString(R.string.fate_info_height));
            nameArray.add(getTextString(R.string.fate_info_body));
            nameArray.add(getTextString(R.string.fate_info_blood));

            contentArray.add(infoItem.getAge() + getTextString(R.string.age));
            contentArray.add(infoItem.getConstellation());
            contentArray.add(infoItem.getBirthdayDate());
            // Birth time joins the converted hour, the hour unit text, the converted minute and
            // the minute unit into a single value.
            contentArray.add(
                    new FateInfoHour(infoItem.getHour()).getValueString()
                            + getTextStringAfter(" ", R.string.unit_hour)
                            + new FateInfoMinute(infoItem.getMinute()).getValueString() + getTextString(R.string.unit_minute));
            // A height of 0 is shown as the not_show_height text instead of the number with the cm
            // unit.
            int iHeight = infoItem.getHeight();
                    if (iHeight == 0)
                        contentArray.add(getTextString(R.string.not_show_height));
                    else contentArray.add(iHeight + getTextString(R.string.cm));
            contentArray.add(new FateInfoBody(infoItem.getBody()).getValueString());
            contentArray.add(new FateInfoBlood(infoItem.getBlood()).getValueString());
        } else {
            // Viewer mode filters each field: age appears only at 20 or above, constellation only
            // when non-empty, height only at 150 or above, and body and blood only when their code
            // is nonzero. For example, an item aged 18 with height 0 and everything else set gives
            // three rows.
            if (infoItem.getAge() >= 20) {
                nameArray.add(getTextString(R.string.fate_info_age));
                contentArray.add(infoItem.getAge() + getTextString(R.string.age));
            }
            if (!infoItem.getConstellation().isEmpty()) {
                nameArray.add(getTextString(R.string.fate_info_constellations));
                contentArray.add(infoItem.getConstellation());
            }
            if (infoItem.getHeight() >= 150) {
                nameArray.add(getTextString(R.string.fate_info_height));
                contentArray.add(infoItem.getHeight() + getTextString(R.string.cm));
            }
            if (infoItem.getBody() != 0) {
                nameArray.add(getTextString(R.string.fate_info_body));
                contentArray.add(new FateInfoBody(infoItem.getBody()).getValueString());
            }
            if (infoItem.getBlood() != 0) {
                nameArray.add(getTextString(R.string.fate_info_blood));
                contentArray.add(new FateInfoBlood(infoItem.getBlood()).getValueString());
            }
        }

        // Same sizing as the advanced view: one 50-unit row per entry plus one extra 50 units,
        // scaled by widthPixels/375. With widthPixels 1080 in owner mode, 7 rows give 1008 + 144 =
        // 1152.
        if (nameArray.size() == 0)
            height = 0;
         else {
            height = widthPixels * 50 * nameArray.size() / 375 + widthPixels * 50 / 375;
        }

        // The adapter is rebuilt on each call over the cleared and refilled lists.
        basicAdapter = new FateInfoListAdapter(context, nameArray, contentArray,
                widthPixels);
        listView.setAdapter(basicAdapter);
    }

    public int getViewHeight() {
        return height;
    }
}
