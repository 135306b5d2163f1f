/*
 * Builds the home top bar as one frame, offset downward by the title bar height. The frame holds a
 * full-width centred title and a small nav icon at the left edge. Icon taps are forwarded as
 * OnGlide. The two text setters switch the title between the guide string and the home string.
 */
package com.talriro.wepraymain;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class HomeMainControl extends WePrayFrameLayout {
    private FrameLayout top;
    private TextView title;
    private ImageView guild;
    private OnChangeListener onChangeListener;

    public HomeMainControl(Context context) {
        super(context);
        top = new FrameLayout(context);
        // The top margin equals WePraySystem.getTitleBarHeight(), which pushes the bar's content
        // down by that height.
        wpLayout = new WPLayout(widthPixels, 375, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        // wpLayout is rebuilt for each child and read straight away through getWPLayout, so each
        // child gets its own params.
        wpLayout = new WPLayout(widthPixels, 375, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.mainpage_control_title, R.dimen.mainpage_controlTitle_size, Gravity.CENTER, getTextString(R.string.mainpage_controlTitle));
        // LinkMovementMethod makes any link spans in the title respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        guild = new ImageView(context);
        // A 30 by 30 icon with a left margin of 12, given in the 375-based units passed to
        // WPLayout and centred vertically in the bar.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(12, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        guild.setLayoutParams(wpLayout.getWPLayout());
        top.addView(guild);
        setImageSrc(guild, R.drawable.app_icon_nav);
        addView(top);
        guild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, icon taps do nothing.
                if (onChangeListener != null) {
                    onChangeListener.OnGlide();
                }
            }
        });
        setBgRes(this, R.drawable.bg_top);
    }

    public void setGuildTxt() {
        title.setText(getTextString(R.string.mainpage_guildTitle));
    }

    /**
     * Puts back the same string the constructor set, undoing setGuildTxt.
     */
    public void setHomeTxt() {
        title.setText(getTextString(R.string.mainpage_controlTitle));
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void OnGlide();
    }
}
