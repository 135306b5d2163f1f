/*
 * Builds a top bar with a centered title, a back icon at the left and a more icon at the right,
 * all inside a container offset from the top by WePraySystem.getTitleBarHeight(). Each icon click
 * goes through the single OnChangeListener, and a tap while no listener is set is ignored.
 * moreHide and moreShow toggle the more icon after construction.
 */
package com.talriro.wepraymy.view;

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

public class MyMainControl extends WePrayFrameLayout {

    private OnChangeListener onChangeListener;
    TextView title;
    ImageView back;
    ImageView more;
    ImageView alert;
    FrameLayout top;

    public MyMainControl( Context context ) {
        super( context );

        top = new FrameLayout( context );
        // The background is applied to the whole control, not only to the top container.
        setBgRes(this, R.drawable.bg_top);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1)
                .reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);

        top.setLayoutParams( wpLayout.getWPLayout() );

        title = new TextView( context );
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        addTextView(top, title, wpLayout.getWPLayout(),
                R.color.my_control_title,
                R.dimen.my_control_title_size,
                Gravity.CENTER,
                getTextString( R.string.my_control_title ));
        // LinkMovementMethod lets link spans in the title text respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        back = new ImageView( context );
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(30, 30)
                .reWPMarge(5, 0, 0, 0)
                .reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams( wpLayout.getWPLayout() );

        top.addView( back );

        alert = new ImageView( context );
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(30, 30)
                .reWPMarge(0, 0, 57,0)
                .reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        alert.setLayoutParams( wpLayout.getWPLayout() );

        more = new ImageView( context );
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(30, 30)
                .reWPMarge(0, 0, 17,0)
                .reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Gravity END with a right margin of 17 places this icon near the right edge of the bar,
        // vertically centered.
        more.setLayoutParams( wpLayout.getWPLayout() );
        top.addView( more );

        setImageSrc(back, R.drawable.app_topbar_nav);
        setImageSrc(more, R.drawable.app_topbar_more);
        setImageSrc(alert, R.drawable.app_icon_topbar_msn);

        addView(top);

        // Every handler checks the listener at click time, so setOnChangeListener can be called
        // after construction and affects only later taps.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( onChangeListener != null ) {
                    onChangeListener.OnBack();
                }
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( onChangeListener != null ) {
                    onChangeListener.MoreClick();
                }
            }
        });

        alert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( onChangeListener != null ) {
                    onChangeListener.Alert();
                }
            }
        });
    }

    public void setOnChangeListener( OnChangeListener onChangeListener ) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * GONE removes the more icon from layout entirely, and moreShow makes it visible again.
     */
    public void moreHide() {
        more.setVisibility(View.GONE);
    }
    public void moreShow() {
        more.setVisibility(View.VISIBLE);
    }

    /**
     * OnBack, MoreClick and Alert are invoked from the back, more and alert icon click handlers,
     * one method per icon.
     */
    public interface OnChangeListener {
        public void OnBack();
        public void MoreClick();
        public void Alert();
    }
}
