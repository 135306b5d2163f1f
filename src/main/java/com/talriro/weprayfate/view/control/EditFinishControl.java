/*
 * Builds an editing top bar: a centred title, a tappable finish text at the end and a back icon,
 * all in a frame pushed down by the title-bar height. The title stays empty until setTitle or
 * setTitleWithChoiceNum fills it, and hideFinish toggles the finish text. A finish tap calls
 * OnUpdate and a back tap calls OnBack, but only after setOnFinishListener has supplied a
 * listener.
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

public class EditFinishControl extends WePrayFrameLayout {

    private FrameLayout top;
    private TextView title;
    private TextView finish;
    private ImageView back;

    private OnFinishListener onFinishListener;

    public EditFinishControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());
        top.setId(View.generateViewId());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.fate_control_title, R.dimen.fate_control_title_size, Gravity.CENTER, "");
        finish = new TextView(context);
        // Wraps its text and uses end gravity, so it sits at the right, over the full-width title.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).reGravity(Gravity.END);
        addTextView(top, finish, wpLayout.getWPLayout(), R.color.fate_control_title, R.dimen.fate_control_title_size, Gravity.CENTER, getTextString(R.string.fateCondition_finish));
        // The right padding is 20 units of a 375-wide base, truncated: widthPixels 1080 gives
        // 21600/375 = 57 px.
        finish.setPadding(0,0,(widthPixels * 20)/375, 0);
        finish.setId(View.generateViewId());
        addView(top);

        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        top.addView(back);
        back.setId(View.generateViewId());
        setImageSrc(back, R.drawable.app_topbar_nav);

        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onFinishListener!=null)
                    onFinishListener.OnUpdate();
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onFinishListener!=null)
                    onFinishListener.OnBack();
            }
        });
    }

    /**
     * name is a string resource id. TextView.setText(int) looks it up, so an int that is not a
     * resource fails with Resources.NotFoundException.
     */
    public void setTitle(int name){
        title.setText(name);
    }

    /**
     * Resolves name and appends the count: a resource reading "Tags" with num 2 and max 5 shows
     * "Tags (2/5)". num and max are printed as given, with no range check.
     */
    public void setTitleWithChoiceNum(int name, int num, int max){
        title.setText(getTextString(name)+" ("+num+"/"+max+")");
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden finish text takes no space and cannot be
     * tapped.
     */
    public void hideFinish(boolean hide){
        if(hide)
            finish.setVisibility(GONE);
        else
            finish.setVisibility(VISIBLE);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public interface OnFinishListener{
        void OnBack();
        void OnUpdate();
    }
}
