/*
 * Draws the title bar for the Q&A screen: a centered title and a back icon inside one FrameLayout.
 * A tap on the icon calls OnBack on the registered OnChangeListener. If no listener is set, the
 * tap does nothing.
 */
package com.talriro.wepraymy.view.qa;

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
import com.talriro.wepraymy.R;

public class MyQAControl extends WePrayFrameLayout {
    FrameLayout top;
    ImageView back;
    TextView title;
    private OnChangeListener onChangeListener;

    public MyQAControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        // The background drawable goes on the control itself, not on the inner FrameLayout.
        setBgRes(this, R.drawable.bg_top);
        // The top margin equals the system title bar height, so the bar starts below it.
        wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        addTextView(top, title, wpLayout.getWPLayout(),
                R.color.my_control_title,
                R.dimen.my_control_title_size,
                Gravity.CENTER,
                getTextString(R.string.my_qa_title));
        // Lets any link spans in the title text respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());


        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(30, 30)
                .reWPMarge(5, 0, 0, 0)
                .reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        top.addView(back);
        setImageSrc(back, R.drawable.app_topbar_nav);

        addView(top);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener may be absent, and then the tap is ignored.
                if (onChangeListener != null)
                    onChangeListener.OnBack();
            }
        });
    }

    /**
     * A later call replaces the earlier listener, and null turns the back action off.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void OnBack();
    }
}
