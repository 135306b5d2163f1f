/*
 * Builds the title bar of the new pray list: a centered title and a back icon inside an area
 * pushed down by the system title bar height, on the bg_top background. Clicking the icon reports
 * OnBack to the listener set through setOnChangeListener.
 */
package com.talriro.wepraymain.newpray;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymain.R;

public class NewPrayControl  extends WePrayFrameLayout {

    FrameLayout top;
    private TextView title;
    private ImageView back;

    private NewPrayControl.OnChangeListener onChangeListener;

    public NewPrayControl(Context c) {
        super(c);

        top = new FrameLayout(context);
        // The top margin of WePraySystem.getTitleBarHeight() keeps the title and icon below an
        // area of that height, which the background set on this view still covers.
        wpLayout = new WPLayout(widthPixels,375,-1,-1).reMarge(0, WePraySystem.getTitleBarHeight(),0,0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        // The title spans the whole bar, so Gravity.CENTER centers it across the full width
        // regardless of the back icon.
        addTextView(top, title, wpLayout.getWPLayout(), R.color.mainpage_newPray_list_title_txt, R.dimen.mainpage_newPray_list_title_size, Gravity.CENTER, getTextString(R.string.mainpage_newpray_title));

        setBgRes(this, R.drawable.bg_top);

        addView(top);

        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, -2, -1).reWPMarge(5, 0, 0, 0);
        back.setLayoutParams(wpLayout.getWPLayout());
        top.addView(back);
        setImageSrc(back, R.drawable.app_topbar_nav);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (onChangeListener != null)
                    onChangeListener.OnBack();
            }
        });

        setBgRes(this, R.drawable.bg_top);

    }

    /**
     * Uses GONE rather than INVISIBLE; the title stays centered either way because it spans the
     * full bar.
     */
    public void setBackShow(boolean b) {
        if (b) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    public void setTitle(String titleS)
    {
        title.setText(titleS);
    }

    public void setOnChangeListener(NewPrayControl.OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void OnBack();
    }
}
