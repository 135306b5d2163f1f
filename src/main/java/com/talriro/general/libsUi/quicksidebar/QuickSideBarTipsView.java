/*
 * Hosts a full-width tip item and moves it so its middle lines up with a given y coordinate, by
 * rewriting the item's top margin on each setText call.
 */
package com.talriro.general.libsUi.quicksidebar;

import android.content.Context;
import android.widget.RelativeLayout;

import com.talriro.general.libsUi.quicksidebar.tipsview.QuickSideBarTipsItemView;

public class QuickSideBarTipsView extends RelativeLayout {

    private QuickSideBarTipsItemView mTipsView;

    public QuickSideBarTipsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mTipsView = new QuickSideBarTipsItemView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(mTipsView, lp);
    }

    public void setText(String letter, int poistion, float y) {
        mTipsView.setText(letter);
        LayoutParams lp = (LayoutParams) mTipsView
                .getLayoutParams();
        // Example: y 300 and item height 80 give margin 260; before the item's first layout its
        // height is 0, so the top edge sits at y.
        lp.topMargin = (int) (y - mTipsView.getHeight() / 2f);
        mTipsView.setLayoutParams(lp);
    }

}
