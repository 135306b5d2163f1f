package com.talriro.general.libsUi.quicksidebar.tipsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The large letter shown beside the side bar while a finger is on it: white text on a dark
 * translucent rounded box.
 */
public class QuickSideBarTipsItemView extends TextView {

    public QuickSideBarTipsItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(160, 0, 0, 0));
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setText(String letter) {
        super.setText(letter);
    }
}
