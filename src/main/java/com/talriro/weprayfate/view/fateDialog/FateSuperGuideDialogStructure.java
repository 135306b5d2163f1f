/*
 * Builds a full-screen guide dialog: a card holding a title and two text blocks, with a single
 * button overlapping the card's lower edge. All text comes from resources, and nothing on screen
 * changes after construction. setItem only stores a user, which the button later hands to
 * OnChangeListener.send.
 */
package com.talriro.weprayfate.view.fateDialog;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;

public class FateSuperGuideDialogStructure extends WePrayFrameLayout {
    /**
     * Stays null until setItem runs, and send passes it through unchanged, so the listener can
     * receive null.
     */
    WePrayUserItem fate;
    FrameLayout area;
    FrameLayout box;
    FrameLayout box1;
    TextView notGetTitle;
    TextView notGetContent1;
    TextView notGetContent2;
    TextView send;

    public FateSuperGuideDialogStructure(Context c) {
        super(c);

        setBgColor(this, R.color.fate_dialog_bg);

        area = new FrameLayout(context);
        // The 300 by 395 area is centered and lifted by a 50 bottom margin; the card and the
        // button are both placed inside it.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(300, 395).reGravity(Gravity.CENTER).reWPMarge(0, 0, 0, 50);
        area.setLayoutParams(wpLayout.getWPLayout());
        addView(area);

        box = new FrameLayout(context);
        // The card sits 25 above the area's bottom, so the 50-tall button anchored at the bottom
        // overlaps the card's lower edge by 25; the button is added later and draws on top.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 239).reGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL).reWPMarge(0, 0, 0, 25);
        box.setLayoutParams(wpLayout.getWPLayout());
        box.setBackgroundResource(R.drawable.super_guide_result_dialog);
        area.addView(box);

        box1 = new FrameLayout(context);
        // box1 matches box exactly and holds the text views, which stack as title 0 to 50, first
        // block 60 to 155, and second block from 155.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 239);
        box1.setLayoutParams(wpLayout.getWPLayout());
        box.addView(box1);

        notGetTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 50).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(box1, notGetTitle, wpLayout.getWPLayout(), R.color.fate_super_guide_title, R.dimen.fate_super_guide_title_size, Gravity.CENTER, getTextString(R.string.fate_super_guide_title));
        notGetTitle.setBackgroundResource(R.drawable.super_guide_result_title_dialog);

        notGetContent1 = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 95).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 60, 0, 0);
        addTextView(box1, notGetContent1, wpLayout.getWPLayout(), R.color.fate_super_guide_content, R.dimen.fate_super_guide_content_size, Gravity.CENTER, getTextString(R.string.fate_super_guide_content));

        notGetContent2 = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 85).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 155, 0, 0);
        addTextView(box1, notGetContent2, wpLayout.getWPLayout(), R.color.fate_super_guide_content, R.dimen.fate_super_guide_content_size2, Gravity.CENTER_HORIZONTAL, getTextString(R.string.fate_super_guide_content2));

        send = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(130, 50).reGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        send.setBackgroundResource(R.drawable.super_guide_description_bt);
        // Gives the button a fresh id that does not clash with other generated ids.
        send.setId(View.generateViewId());
        addTextView(area, send, wpLayout.getWPLayout(), R.color.fate_super_guide_bt_title, R.dimen.fate_super_guide_bt_title_size, Gravity.CENTER, getTextString(R.string.fate_super_guide_bt));

        // Consume all touches so they don't reach the views behind the dialog
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                // The button is a child and handles its own clicks first; only unhandled touches
                // reach here and are consumed.
                return true;
            }
        });

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.send(fate);
                }
            }
        });

    }

    /**
     * Only records the user; no view reads it.
     */
    public void setItem(WePrayUserItem fate) {
        this.fate = fate;
    }

    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void send(WePrayUserItem user);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

}
