/*
 * Builds a header bar: a background, an inner frame with a top margin equal to the title bar
 * height, a centred title and a back image. Tapping the back image calls OnBack on the registered
 * listener.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.ui.WPLayout;

public class CouponControl extends WePrayFrameLayout {

    private OnChangeListener onChangeListener;

    public CouponControl(Context c) {
        super(c);

        setBgRes(this, R.drawable.bg_top);
        // top, title and back are all assigned in this constructor, so setMyCouponTitle can be
        // called right after construction.
        top = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375, -1,-1).reMarge(0,WePraySystem.getTitleBarHeight(),0,0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375, -1,-1);
        addTextView(top, title, wpLayout.getWPLayout() , R.color.coupon_control_title_txt,R.dimen.coupon_title_txt_size, Gravity.CENTER,getTextString(R.string.coupon_control_title));


        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375, -2,-1).reWPMarge(5,0,0,0);
        back.setLayoutParams(wpLayout.getWPLayout());

        addView(top);
        top.addView(back);
        setImageSrc(back,R.drawable.app_topbar_nav);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnChangeListener, or after it has been given null, do
                // nothing.
                if (onChangeListener != null) {
                    onChangeListener.OnBack();
                }
            }
        });

    }

    /**
     * Swaps the title text from the coupon title string to the my-coupon title string.
     */
    public void setMyCouponTitle()
    {
        title.setText(getTextString(R.string.mycoupon_control_title));
    }

    FrameLayout top;
    TextView title;
    ImageView back;

    public interface OnChangeListener {
        void OnBack();
    }

    public void setOnChangeListener(OnChangeListener Listener) {
        this.onChangeListener = Listener;
    }
}
