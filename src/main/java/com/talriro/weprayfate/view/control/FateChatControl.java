/*
 * Builds a two-tab strip bound to a ViewPager, each tab half the screen width, with a small
 * message badge near the right end. The constructor wires the tabs to the pager and colours tab 0
 * as selected. When the page changes, callers call setPageSelected to swap the two text colours.
 * They call setMsgNumShow to show or hide the badge, which starts hidden.
 */
package com.talriro.weprayfate.view.control;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;

public class FateChatControl extends WePrayFrameLayout {

    TextView msgNumText;
    SmartTabLayout smartTabLayout;

    public FateChatControl(Context context, ViewPager viewPager) {
        super(context);

        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each tab is widthPixels/2 wide, so on a 1080 px screen each is 540 px and the two
        // together fill the width.
        smartTabLayout = new SmartTabLayout(context, widthPixels/2, ContextCompat.getColor(context, R.color.fate_chatsmartTab_selected_txt),0);
        smartTabLayout.setLayoutParams(wpLayout.getWPLayout());
        // The pager is bound before setPageSelected(0) below, which reads the tab views through
        // getViewArray.
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(context, R.color.fate_chatsmartTab_line));
        // An alpha of 0 makes the dividers fully transparent.
        smartTabLayout.setDividerColors(Color.argb(0, 255, 255, 255));
        smartTabLayout.setThickness(4);
        setBgColor(this, R.color.fate_chatsmartTab_title_bg);

        addView(smartTabLayout);
        setPageSelected(0);

        msgNumText = new TextView(context);
        // A badge 12 units square, truncated to pixels (1080 gives 34 px), placed 30 units from
        // the right edge and vertically centred.
        wpLayout = new WPLayout(widthPixels, 375, (widthPixels * 12) / 375, (widthPixels * 12) / 375).reWPMarge(0, 0, 30, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addTextView(this, msgNumText, wpLayout.getWPLayout(), R.color.fate_chatlist_msg_num, R.dimen.fate_chatroom_msg_num_size, Gravity.CENTER, "");
        ViewCreateHelper.setBgRes(msgNumText, R.drawable.notify_alert);

        msgNumText.setVisibility(GONE);
    }

    /**
     * Only 0 and 1 change anything; any other value leaves the colours as they were. Both branches
     * read tab views 0 and 1, so the strip must hold at least two tabs.
     */
    public void setPageSelected(int selectPage){
        if(selectPage == 0){
            ((TextView)smartTabLayout.getViewArray().get(0)).setTextColor(ContextCompat.getColor(context, R.color.fate_chatsmartTab_selected_txt));
            ((TextView)smartTabLayout.getViewArray().get(1)).setTextColor(ContextCompat.getColor(context, R.color.fate_chatsmartTab_unselected_txt));
        }else if(selectPage == 1){
            ((TextView)smartTabLayout.getViewArray().get(0)).setTextColor(ContextCompat.getColor(context, R.color.fate_chatsmartTab_unselected_txt));
            ((TextView)smartTabLayout.getViewArray().get(1)).setTextColor(ContextCompat.getColor(context, R.color.fate_chatsmartTab_selected_txt));
        }
    }

    public void setMsgNumShow(boolean bShow){
        if(bShow){
            msgNumText.setVisibility(VISIBLE);
        }
        else {
            msgNumText.setVisibility(GONE);
        }
    }
}
