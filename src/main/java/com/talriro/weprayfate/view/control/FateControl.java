/*
 * Wraps a FateMainSmartTabLayout bound to a ViewPager as three tabs with white text and a white
 * indicator, each tab a third of the screen width. Page-selection and new-chat calls are forwarded
 * to it.
 */
package com.talriro.weprayfate.view.control;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class FateControl extends WePrayFrameLayout {

    FateMainSmartTabLayout smartTabLayout;

    public FateControl(Context context, ViewPager viewPager) {
        super(context);

        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        smartTabLayout = new FateMainSmartTabLayout(context, widthPixels/3, Color.WHITE ,0);
        smartTabLayout.setLayoutParams(wpLayout.getWPLayout());
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setSelectedIndicatorColors(Color.WHITE);
        smartTabLayout.setDividerColors(Color.argb(0, 255, 255, 255));
        smartTabLayout.setThickness(4);
        // The indicator is 55 units of a 375-wide base, truncated: 1080 gives 59400/375 = 158 px,
        // narrower than the 360 px tab.
        smartTabLayout.setIndicatorWidth((widthPixels*55) / 375);

        addView(smartTabLayout);
    }

    public void setPageSelect(int page){
        smartTabLayout.setPageSelect(page);
    }

    /**
     * Only forwards the call; the icon swap happens in FateMainSmartTabLayout.setGetNewChat.
     */
    public void setNewChatGet(int page){
        smartTabLayout.setGetNewChat(page);
    }
}
