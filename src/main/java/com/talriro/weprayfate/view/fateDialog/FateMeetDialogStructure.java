/*
 * Builds a full-screen match dialog that shows the current user's picture and name beside another
 * user's, with a heart between them, a compatibility percentage and two buttons. The constructor
 * lays out every child once, sizing each on a 375-unit-wide scale through WPLayout. setItem later
 * fills in the other user's picture, name and percentage. Button taps are passed to an
 * OnChangeListener registered with setOnChangeListener; taps made before one is set are dropped.
 */
package com.talriro.weprayfate.view.fateDialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;

public class FateMeetDialogStructure extends WePrayFrameLayout {
    /**
     * Read once when the dialog is built; the left picture and name come from it and are not
     * refreshed by setItem.
     */
    WePrayUserItem my = WePraySystem.getMyWePrayUserItem();
    /**
     * Stays null until setItem runs, a case getItem covers.
     */
    WePrayUserItem meet;
    StructureView fateMain;
    FrameLayout meetDialog;
    CircleImageView meImage;
    TextView myNameTitle;
    ImageView heart;
    CircleImageView meetImage;
    TextView meetNameTitle;
    TextView meetTitle;
    ImageView startChat;
    ImageView startSearch;
    TextView num;
    ImageView rel;
    TextView coordination;

    /**
     * Field initializers run after super(c) returns, so this uses the context the superclass
     * constructor left in the inherited field; main becomes the center content of fateMain.
     */
    FrameLayout main = new FrameLayout(context);

    public FateMeetDialogStructure(Context c) {
        super(c);

        main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fateMain = new StructureView(context, StructureView.FULLWITHALL);
        fateMain.addCenter(main);
        addView(fateMain);
        setBgRes(this, R.drawable.friends_bg_list);

        meetDialog = new FrameLayout(context);

        // The card is centered in main and pushed down by titleHeight; every child below is
        // positioned inside this 318 by 494 card.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(318, 494).reMarge(0, titleHeight, 0, 0).reGravity(Gravity.CENTER);
        meetDialog.setLayoutParams(wpLayout.getWPLayout());
        meetDialog.setBackgroundResource(R.drawable.meet_dialog);
        main.addView(meetDialog);

        meImage = new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(110, 110).reWPMarge(22, 52, 0, 0);
        meImage.setLayoutParams(wpLayout.getWPLayout());
        meImage.setBorderColor(ContextCompat.getColor(context, R.color.fate_info_circle_bg));
        meetDialog.addView(meImage);

        myNameTitle = new TextView(context);
        // The width is computed directly as widthPixels*110/375, the same 110 units given to
        // meImage, with the same 22 left margin, so the name is centered under the picture; on a
        // 1080-px-wide screen that is 316 px after integer division.
        wpLayout = new WPLayout(widthPixels, 375, (widthPixels * 110 / 375), ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(22, 178, 0, 0);
        addTextView(meetDialog, myNameTitle, wpLayout.getWPLayout(), R.color.fate_meet_name_txt, R.dimen.fate_meet_name_size, Gravity.CENTER, my.getNickName());

        heart = new ImageView(context);
        // Top 97 with height 21 puts the heart's middle at about 107.5, level with the middle of
        // the 110-tall pictures that start at 52.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(23, 21).reWPMarge(0, 97, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        heart.setLayoutParams(wpLayout.getWPLayout());
        meetDialog.addView(heart);

        setImageSrc(heart, R.drawable.friends_icon_heart2);

        meetImage = new CircleImageView(context);
        // Mirror of meImage: END gravity with a 22 right margin instead of a left one, so both
        // pictures sit 22 units from their card edges.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(110, 110).reWPMarge(0, 52, 22, 0).reGravity(Gravity.END);
        meetImage.setLayoutParams(wpLayout.getWPLayout());
        meetImage.setBorderColor(ContextCompat.getColor(context, R.color.fate_info_circle_bg));
        meetDialog.addView(meetImage);

        setImageLoad(meImage, WePrayUrl.getFatePathImage(my.getAccountId(), my.getHeadUrl(), 1));

        meetNameTitle = new TextView(context);
        // Starts empty; setItem fills in the other user's nickname.
        wpLayout = new WPLayout(widthPixels, 375, (widthPixels * 110 / 375), ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0, 178, 22, 0).reGravity(Gravity.END);
        addTextView(meetDialog, meetNameTitle, wpLayout.getWPLayout(), R.color.fate_meet_name_txt, R.dimen.fate_meet_name_size, Gravity.CENTER, "");

        meetTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0, 230, 0, 0);
        addTextView(meetDialog, meetTitle, wpLayout.getWPLayout(), R.color.fate_meet_title, R.dimen.fate_meet_title_size, Gravity.CENTER, getTextString(R.string.meet_dialog_title));

        startChat = new ImageView(context);
        // The two buttons start at 348 and 403 and are each 40 tall, which leaves a 15-unit gap
        // and ends the second at 443, inside the 494-tall card.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(225, 40).reWPMarge(0, 348, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        startChat.setLayoutParams(wpLayout.getWPLayout());
        meetDialog.addView(startChat);

        setImageSrc(startChat, R.drawable.friends_btn_chat);

        startSearch = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(225, 40).reWPMarge(0, 403, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        startSearch.setLayoutParams(wpLayout.getWPLayout());
        meetDialog.addView(startSearch);

        setImageSrc(startSearch, R.drawable.friends_btn_gosearch);

        num = new TextView(context);
        // num, rel and coordination share the row at top 290: the label starts 111 from the left,
        // the icon is centered, and the percentage is anchored right with a 125 margin; num stays
        // blank until setItem.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.WRAP_CONTENT, (widthPixels * 18 / 375)).reWPMarge(0, 290, 125, 0).reGravity(Gravity.END);
        num.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(num, R.color.fate_card_coordination_num, R.dimen.fate_card_coordination_num_size);
        ViewCreateHelper.setTextGravityText(num, Gravity.CENTER, "");
        meetDialog.addView(num);

        rel = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(16, 16).reWPMarge(0, 290, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        rel.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setImageSrc(rel, R.drawable.friends_icon_compatible);
        meetDialog.addView(rel);

        coordination = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.WRAP_CONTENT, (widthPixels * 18 / 375)).reWPMarge(111, 290, 0, 0);
        coordination.setLayoutParams(wpLayout.getWPLayout());
        ViewCreateHelper.setTextColorSize(coordination, R.color.fate_card_coordination, R.dimen.fate_card_coordination_size);
        ViewCreateHelper.setTextGravityText(coordination, Gravity.CENTER, R.string.coordination);
        meetDialog.addView(coordination);

        // Both buttons only forward to the listener; the dialog does not hide or change itself
        // here.
        startSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.stillSearch();
                }
            }
        });

        startChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.startChat();
                }
            }
        });

        // Consume all touches so they don't reach the views behind the dialog
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev)
            {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                }
                // Children such as the buttons get the event first, so this listener only sees
                // touches none of them handled, and returning true claims those.
                return true;
            }
        });
    }

    /**
     * fate is dereferenced at once, so it must be non-null; the percentage is
     * WePrayFateSystem.getCoordination with a percent sign appended, e.g. 87 becomes "87%".
     */
    public void setItem(WePrayUserItem fate) {
        this.meet = fate;
        setImageLoad(meetImage, WePrayUrl.getFatePathImage(fate.getAccountId(), fate.getHeadUrl(), 1));
        meetNameTitle.setText(fate.getNickName());
        num.setText(WePrayFateSystem.getCoordination(fate) + "%");
    }

    /**
     * Never returns null: with no setItem yet, it creates a blank WePrayUserItem and keeps it, so
     * later calls return that same object.
     */
    public WePrayUserItem getItem() {
        if (meet == null) {
            meet = new WePrayUserItem();
        }
        return meet;
    }

    /**
     * Null until setOnChangeListener runs; each click handler checks it before calling.
     */
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void stillSearch();
        void startChat();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

}
