/*
 * Builds a header bar: a row offset from the top by WePraySystem.getTitleBarHeight(), holding a
 * centred title and a back icon at its left edge. Four setter methods swap the title text, and a
 * tap on the icon is passed to whichever OnControlListener was set last.
 */
package com.talriro.wepraymoney.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymoney.R;

public class MoneyCustomControl extends WePrayFrameLayout {
    private FrameLayout top;
    private TextView title;
    private ImageView back;
    private OnControlListener onControlListener;


    public MoneyCustomControl(Context context) {
        super(context);

        setBgRes(this, R.drawable.bg_top);

        top = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                .reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());
        top.setId(View.generateViewId());
        addView(top);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.money_control_title_txt, R.dimen.money_control_title_size, Gravity.CENTER, getTextString(R.string.content_service));


        back = new ImageView(context);
        // The icon is 30 by 30 in the same 375-wide frame that every WPLayout here is built with.
        // It sits 5 units in from the left and is centred vertically inside the row.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        back.setId(View.generateViewId());
        top.addView(back);
        setImageSrc(back, R.drawable.app_topbar_nav);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is required. Until setOnControlListener is called, a tap on the icon
                // does nothing.
                if(onControlListener != null) {
                    onControlListener.OnBack();
                }
            }
        });
    }

    /**
     * Restores the text the constructor sets. MoneyCustomStructure calls this through choiceInit
     * when the service view is back at its list.
     */
    public void setTitleInit() {
        title.setText(getTextString(R.string.content_service));
    }

    public void setAnsTitle() {
        title.setText(getTextString(R.string.allCustomAns));
    }

    public void setAskTitle() {
        title.setText(getTextString(R.string.allCustomAsk));
    }

    public void setAllTitle() {
        title.setText(getTextString(R.string.allCustomAll));
    }

    /**
     * Replaces any earlier listener. Passing null makes the back icon do nothing.
     */
    public void setOnControlListener(OnControlListener listener) {
        onControlListener = listener;
    }

    public interface OnControlListener {
        void OnBack();
    }
}
