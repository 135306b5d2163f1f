/*
 * Builds a panel with a title row and four switches stacked beneath it, laid out in the same way
 * as the real-account panel but with every switch starting off. Each switch is placed by
 * addContentView at the running offset nowHeight, which begins at the title's height. The class
 * keeps no record of switch states; through AutoHeight it exposes only its fixed height.
 */
package com.talriro.weprayfate.view.searchcard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.AutoHeight;
import com.talriro.weprayfate.viewElement.SwitchButtonText;

public class SearchVipView extends WePrayFrameLayout implements AutoHeight {

    /**
     * Running top offset in pixels for the next switch, advanced by each child's own height.
     */
    int nowHeight = 0;

    FrameLayout area = new FrameLayout(context);
    TextView title;
    SwitchButtonText popularity;
    SwitchButtonText likeMsg;
    SwitchButtonText newToOld;
    SwitchButtonText isOnline;


    public SearchVipView(Context c) {
        super(c);
        // Area is 375 by 215 design units, matching the height getViewHeight reports.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,215);
        area.setLayoutParams(wpLayout.getWPLayout());
        addView(area);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,35);
        addTextView(area, title, wpLayout.getWPLayout(), R.color.fate_search_title_txt, R.dimen.fate_search_title_size,
                Gravity.CENTER_VERTICAL, getTextString(R.string.search_vip));
        // Left inset of 15 design units, e.g. widthPixels 1080 gives 1080*15/375 = 43 px with
        // integer division.
        title.setPadding(widthPixels * 15/375,0,0,0);
        setBgColor(title, R.color.fate_search_title_bg);

        // First switch starts right below the 35-unit title row.
        nowHeight = widthPixels * 35/375;


        popularity = new SwitchButtonText(context,getTextString(R.string.search_vip_public),false);
        addContentView(popularity, popularity);
        popularity.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {

            }
        });


        likeMsg = new SwitchButtonText(context,getTextString(R.string.search_vip_msg),false);
        addContentView(likeMsg, likeMsg);
        likeMsg.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {

            }
        });

        newToOld = new SwitchButtonText(context,getTextString(R.string.search_vip_register),false);
        addContentView(newToOld, newToOld);
        newToOld.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {

            }
        });

        isOnline = new SwitchButtonText(context,getTextString(R.string.search_vip_onlne),false);
        addContentView(isOnline, isOnline);
        isOnline.setOnChangeListener(new SwitchButtonText.OnChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {

            }
        });

    }

    @Override
    public int getViewHeight() {
        // Fixed at 215 design units, independent of how tall the stacked switches turn out to be.
        return widthPixels * 215/375;
    }

    /**
     * Uses nowHeight as the child's top margin and then adds the child's height, so switches must
     * be added top to bottom.
     */
    private void addContentView(View view, AutoHeight heightView){
        wpLayout= new WPLayout(widthPixels,375,-2,-2).reMarge(0,nowHeight,0,0);
        view.setLayoutParams(wpLayout.getWPLayout());
        area.addView(view);
        nowHeight += heightView.getViewHeight();
    }

}
