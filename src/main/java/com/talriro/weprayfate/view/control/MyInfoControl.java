/*
 * Builds a header strip for an info-editing screen: a FrameLayout holding a centred title text and
 * a back icon at its left edge, vertically centred. A tap on the icon is passed to the
 * OnFinishListener if one has been set. Nothing else reacts to it.
 */
package com.talriro.weprayfate.view.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class MyInfoControl extends WePrayFrameLayout {
    private ImageView back;
    private FrameLayout top;
    private TextView title;

    private OnFinishListener onFinishListener;

    public MyInfoControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        // reMarge gets getTitleBarHeight() as its second value, the same value ChatUserInfo gives
        // its scroll view.
        wpLayout = new WPLayout(widthPixels, 375, MATCH_PARENT, MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());



        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, MATCH_PARENT, MATCH_PARENT);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.fate_control_title, R.dimen.fate_control_title_size, Gravity.CENTER, getTextString(R.string.fateInfoEdit));


        // The title is added to top before the icon. Later FrameLayout children draw over earlier
        // ones, so the icon stays on top where the two overlap.
        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());


        addView(top);
        top.addView(back);


        setImageSrc(back, R.drawable.app_topbar_nav);


        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes before setOnFinishListener is ignored rather than throwing.
                if(onFinishListener != null){
                    onFinishListener.OnBack();
                }
            }
        });

    }


    public interface OnFinishListener {
        void OnBack();
    }

    /**
     * Replaces any earlier listener. Passing null turns back taps off again.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }


}
