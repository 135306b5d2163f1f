/*
 * Builds one settings row holding a title text and a toggle switch at the row's end, with sizes
 * given in a 375-unit design width and scaled to the screen width in pixels. Each toggle of the
 * switch is passed on as a plain boolean to an optional listener. The row also reports its own
 * height for layouts that need it in advance.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.AutoHeight;

public class SwitchButtonText extends WePrayFrameLayout implements AutoHeight {

    //----------------- view
    TextView title;
    SwitchButton switchButton;
    /**
     * Field initializers run after the superclass constructor returns, so this frame is created
     * only once super(c) has finished.
     */
    FrameLayout area = new FrameLayout(context);

    private OnChangeListener onChangeListener;

    //--------------------------- constructor
    public SwitchButtonText(Context c, String text, boolean isDefault) {
        super(c);

        //area
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(
                375, 45);
        area.setLayoutParams(wpLayout.getWPLayout());
        addView(area);

        //title
        title = new TextView(context);
        // The height is 45 design units scaled to pixels, the same value getViewHeight reports, so
        // the title spans the full row height.
        wpLayout = new WPLayout(widthPixels, 375, -2, widthPixels*45/375);
        addTextView(area, title, wpLayout.getWPLayout(), R.color.fate_search_switchButton_txt, R.dimen.fate_search_switchButton_size, Gravity.CENTER, text);
        title.setPadding(widthPixels*20/375, 0, 0, 0);

        //switch button
        switchButton = new SwitchButton(context);
        // The switch is 60 by 35 design units and is pinned to the end of the row by gravity END.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(60, 35).reWPMarge(0, 5, 18, 0).reGravity(Gravity.END);
        switchButton.setLayoutParams(wpLayout.getWPLayout());
        //set view
        switchButton.setChecked(isDefault);
        switchButton.setEnabled(true);
        switchButton.setEnableEffect(true);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                // With no listener set, toggles are dropped; the listener can be set or replaced
                // at any time after construction.
                if (onChangeListener != null) {
                    onChangeListener.onCheckedChanged(checked);
                }
            }
        });
        area.addView(switchButton);
    }

    @Override
    public int getViewHeight() {
        // Scales the 45-unit row height with integer division; on a 1080-pixel-wide screen,
        // 1080*45/375 gives 129 pixels.
        return widthPixels*45/375;
    }

    public void setOnChangeListener(OnChangeListener l) {
        onChangeListener = l;
    }

    public void setCheck(boolean check) {
        switchButton.setChecked(check);
    }

    //--------------------------- interface
    public interface OnChangeListener {
        void onCheckedChanged(boolean checked);
    }
}
