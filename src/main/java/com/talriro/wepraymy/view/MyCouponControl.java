/*
 * Builds a two-tab header strip over a ViewPager for the coupon screen. The constructor creates a
 * SmartTabLayout, binds it to the given pager, styles the indicator, dividers and background, and
 * adds it to this frame. setPageSelected recolors the two tab titles for a given position, and the
 * constructor calls it with 0 so the first title starts highlighted.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymy.R;

public class MyCouponControl extends WePrayFrameLayout {

    SmartTabLayout smartTabLayout;

    public MyCouponControl(Context context, ViewPager viewPager) {
        super(context);


        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        smartTabLayout = new SmartTabLayout(context, widthPixels / 2,
                ContextCompat.getColor(context, R.color.my_coupon_smartTab_selected_txt),
                0);
        smartTabLayout.setLayoutParams(wpLayout.getWPLayout());
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setSelectedIndicatorColors(
                ContextCompat.getColor(context, R.color.my_coupon_smartTab_line));
        // Alpha 0 makes the dividers fully transparent, so no visible separator is drawn between
        // the tabs.
        smartTabLayout.setDividerColors(Color.argb(0, 255, 255, 255));
        smartTabLayout.setThickness(4);
        setBgColor(this, R.color.my_coupon_smartTab_title_bg);
        addView(smartTabLayout);
        // Starts with the first title in the selected color and the second in the unselected
        // color.
        setPageSelected(0);
    }

    /**
     * Only positions 0 and 1 are handled: the chosen title gets the selected color and the other
     * gets the unselected one, while any other position leaves both colors as they were.
     * getViewArray must hold at least two TextViews, or the get calls throw.
     */
    public void setPageSelected(int position) {
        if (position == 0) {
            ((TextView) smartTabLayout.getViewArray().get(0)).setTextColor(
                    ContextCompat.getColor(context, R.color.my_coupon_smartTab_selected_txt));
            ((TextView) smartTabLayout.getViewArray().get(1)).setTextColor(
                    ContextCompat.getColor(context, R.color.my_coupon_smartTab_unselected_txt));
        } else if (position == 1) {
            ((TextView) smartTabLayout.getViewArray().get(0)).setTextColor(
                    ContextCompat.getColor(context, R.color.my_coupon_smartTab_unselected_txt));
            ((TextView) smartTabLayout.getViewArray().get(1)).setTextColor(
                    ContextCompat.getColor(context, R.color.my_coupon_smartTab_selected_txt));
        }
    }
}
