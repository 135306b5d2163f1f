/*
 * Builds a top bar in code from a background drawable, a full-size inner frame, a centred title
 * and a back icon on the left. Sizes go through WPLayout against a 375-unit width, using the
 * wpLayout and widthPixels inherited from WePrayFrameLayout. The title setters swap the text among
 * four string resources. Tapping the back icon calls OnBack on the listener registered with
 * setOnControlListener, when one is set.
 */
package com.talriro.wepraymy.view.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymy.R;

public class MyCustomControl extends WePrayFrameLayout {

    private FrameLayout top;
    private ImageView back;
    private TextView title;

    private OnControlListener onControlListener;

    public MyCustomControl(Context context) {
        super(context);
        setBgRes(this, R.drawable.bg_top);
        this.top = new FrameLayout(context);
        // The inner frame's top margin is WePraySystem.getTitleBarHeight(), so the title and back
        // icon sit below that band while the background drawable still covers it.
        this.wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(this.wpLayout.getWPLayout());
        top.setId(View.generateViewId());
        addView(top);
        // wpLayout is reassigned for each child, and every getWPLayout call is made before the
        // next reassignment.
        title = new TextView(context);
        this.wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addTextView(top, title, this.wpLayout.getWPLayout(), R.color.my_control_title,
                R.dimen.my_control_title_size, Gravity.CENTER, getTextString(R.string.content_service));
        back = new ImageView(context);
        // The values 30 by 30 go to reSize and 5 to reWPMarge, in the same 375-unit scale, and the
        // icon is vertically centred within top.
        this.wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(this.wpLayout.getWPLayout());
        back.setId(View.generateViewId());
        this.top.addView(back);
        setImageSrc(back, R.drawable.app_topbar_nav);
        // onControlListener is checked on each tap, so it can be set after construction, and taps
        // before then are ignored.
        this.back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onControlListener) {
                    onControlListener.OnBack();
                }
            }
        });
    }

    /**
     * Restores the same text the constructor sets.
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


    public void setOnControlListener(OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
    }

    public interface OnControlListener {
        void OnBack();
    }
}
