/*
 * Builds a top bar with a centred title and a back icon, pushed down by the title-bar height. The
 * title starts as the fateCustomTitle string, and the four set...Title methods can switch it among
 * string resources at any time. A back tap calls OnBack on the listener once one has been set.
 */
package com.talriro.weprayfate.view.control;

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
import com.talriro.weprayfate.R;

public class CustomControl extends WePrayFrameLayout {


    private FrameLayout top;
    private TextView title;
    private ImageView back;

    private OnControlListener onControlListener;

    public CustomControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());
        top.setId(View.generateViewId());
        addView(top);

        title = new TextView(context);
        // The title fills the whole frame and centres its text, so the text stays centred whatever
        // sits at the sides.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.fate_control_title, R.dimen.fate_control_title_size, Gravity.CENTER, getTextString(R.string.fateCustomTitle));


        back = new ImageView(context);
        // 30x30 with a 5 left margin in the 375 base, vertically centred. It is added after the
        // title, so it is drawn over the title's full-width area.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        back.setId(View.generateViewId());
        top.addView(back);

        setImageSrc(back, R.drawable.app_topbar_nav);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onControlListener!=null)
                    onControlListener.OnBack();
            }
        });
    }

    /**
     * Restores the text the constructor sets, undoing any of the three setters below.
     */
    public void setTitleInit(){
        title.setText(getTextString(R.string.fateCustomTitle));
    }
    public void setAnsTitle(){
        title.setText(getTextString(R.string.allCustomAns));
    }
    public void setAskTitle(){
        title.setText(getTextString(R.string.allCustomAsk));
    }
    public void setAllTitle(){
        title.setText(getTextString(R.string.allCustomAll));
    }

    public void setOnControlListener(OnControlListener listener) {
        this.onControlListener = listener;
    }

    /**
     * Has only a back callback; the title itself has no click handling.
     */
    public interface OnControlListener{
        void OnBack();
    }
}
