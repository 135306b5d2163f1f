/*
 * Builds a white content frame with a red bar pinned to its bottom, then hands that frame to a
 * SweetSheet through a CustomDelegate and shows the sheet. All of this happens in the constructor,
 * so creating the view is enough to open the sheet.
 */
package com.talriro.weprayfate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.libsUi.mingle.sweetpick.CustomDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class MyInterestDataView extends WePrayFrameLayout {

    FrameLayout interestMain;
    SweetSheet mSweetSheetInterest;

    TextView finish;

    public MyInterestDataView(Context c) {
        super(c);

        interestMain = new FrameLayout(context);
        interestMain.setBackgroundColor(Color.WHITE);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        interestMain.setLayoutParams(wpLayout.getWPLayout());
        // The minimum height of 3000 pixels holds however few children the frame has.
        interestMain.setMinimumHeight(3000);

        finish = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, 100).reGravity(Gravity.BOTTOM);
        finish.setLayoutParams(wpLayout.getWPLayout());

        finish.setBackgroundColor(Color.RED);

        interestMain.addView(finish);

        mSweetSheetInterest = new SweetSheet(MyInterestDataView.this);

        // The last argument is the screen height less 200, so on a 1920-pixel-tall screen it is
        // 1720.
        CustomDelegate customDelegate = new CustomDelegate(interestMain, true,
                CustomDelegate.AnimationType.DuangLayoutAnimation, heightPixels - 200);

        mSweetSheetInterest.setDelegate(customDelegate);
        mSweetSheetInterest.show();

    }

}
