/*
 * Draws a web page title bar: a centered title and a close icon at the end edge, inside a bar
 * pushed down by the system title bar height. A tap on the close icon calls the registered OnBack
 * callback. setTitle replaces the default title text at any time after construction.
 */
package com.talriro.wepray;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class WebProtocolControl extends WePrayFrameLayout {
    /**
     * Created in a field initializer, which runs after super(c), so it uses the context the
     * superclass set.
     */
    private FrameLayout top = new FrameLayout(context);
    private TextView title;
    private ImageView close;

    private OnChangeListener onChangeListener;

    public WebProtocolControl(final Context c) {
        super(c);

        wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());
        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.web_title_txt, R.dimen.web_title_size, Gravity.CENTER, getTextString(R.string.web_title_wepray));

        close = new ImageView(context);
        // Aligned to the end edge, which is the right side in left-to-right layouts.
        wpLayout = new WPLayout(widthPixels, 375, -2, -1).reWPMarge(0, 0, 5, 0).reGravity(Gravity.END);
        close.setLayoutParams(wpLayout.getWPLayout());
        addView(top);
        top.addView(close);
        setImageSrc(close, R.drawable.web_icon_cancel);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the tap is ignored.
                if (onChangeListener != null) {
                    onChangeListener.OnBack();
                }
            }
        });

        setBgRes(this, R.drawable.bg_top);
    }

    public void setTitle(String titleS) {
        title.setText(titleS);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public interface OnChangeListener {
        public void OnBack();
    }
}
