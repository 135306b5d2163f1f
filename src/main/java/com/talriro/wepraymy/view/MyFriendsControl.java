/*
 * Draws a top bar with a centered friends title and a back icon at its left edge, inside a
 * container whose top margin is WePraySystem.getTitleBarHeight(). A tap on the back icon is passed
 * to the OnChangeListener if one is set and is ignored otherwise. setBackShow and setTitle let the
 * owner hide the icon or replace the default title text.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymy.R;

public class MyFriendsControl extends WePrayFrameLayout {

    private OnChangeListener onChangeListener;
    FrameLayout top = new FrameLayout(context);
    private TextView title;
    private ImageView back;

    public MyFriendsControl( Context context ) {
        super( context );
        wpLayout = new WPLayout(widthPixels, 375, -1, -1)
                .reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);

        // The top container carries the title-bar-height margin, so the title and back icon inside
        // it are shifted down by the same amount.
        top.setLayoutParams( wpLayout.getWPLayout() );

        title = new TextView( context );
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        addTextView(top, title, wpLayout.getWPLayout(),
                R.color.my_friends_title,
                R.dimen.my_friends_title_size,
                Gravity.CENTER,
                getTextString( R.string.wepray_friends ));


        setBgRes(this, R.drawable.bg_top);
        addView(top);

        back = new ImageView( context );
        wpLayout = new WPLayout(widthPixels, 375, -2, -1)
                .reWPMarge(5, 0, 0,0);
        back.setLayoutParams( wpLayout.getWPLayout() );

        top.addView(back);
        setImageSrc(back, R.drawable.app_topbar_nav);
        // The listener is read at click time, so it can be set after construction; while it is
        // null, a tap does nothing.
        back.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( onChangeListener != null ) {
                    onChangeListener.OnBack();
                }
            }
        });
        setBgRes(this, R.drawable.bg_top);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon takes no space in the bar.
     */
    public void setBackShow( boolean show ) {
        if ( show ) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * Overwrites the default friends string set in the constructor.
     */
    public void setTitle( String titleS ) {
        title.setText(titleS);
    }

    public void setOnChangeListener( OnChangeListener onChangeListener ) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        public void OnBack();
    }
}
