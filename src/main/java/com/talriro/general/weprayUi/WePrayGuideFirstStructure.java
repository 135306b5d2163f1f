/*
 * Builds the first guide screen: a StructureView whose center holds a FrameLayout with a title, a
 * start button and a small finish button in the bottom-end corner. The buttons do no work
 * themselves. They report to the OnChangeListener set by the owner, calling gotoGuide for start
 * and skip for finish.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.weprayUi.ui.WPLayout;

public class WePrayGuideFirstStructure extends WePrayFrameLayout {

    StructureView main;
    FrameLayout menuArea;

    TextView title, start, finish;

    OnChangeListener onChangeListener;

    public WePrayGuideFirstStructure(Context context) {
        super(context);

        main = new StructureView(getContext(), StructureView.FULLWITHALL);

        menuArea = new FrameLayout(getContext());
        wpLayout = new WPLayout(widthPixels, range, -1, -1);
        menuArea.setLayoutParams(wpLayout.getWPLayout());
        main.addCenter(menuArea);

        // The background goes on the StructureView itself, so it lies behind menuArea and all of
        // its children.
        setBgColor(main, R.color.guide_first_menu_bg);

        addView(main);

        title = new TextView(getContext());
        // Each child builds a fresh WPLayout and chains reSize, reWPMarge and reGravity before
        // taking its params from it.
        wpLayout = new WPLayout(widthPixels, range, 0, 0).reSize(375, 70).reWPMarge(0, 0, 0 , 70).reGravity(Gravity.CENTER);
        addTextView(menuArea, title, wpLayout.getWPLayout(), R.color.guide_first_title_txt, R.dimen.guide_first_title_txt_size, Gravity.CENTER, getTextString(R.string.guide_first_title));

        start = new TextView(getContext());
        wpLayout = new WPLayout(widthPixels, range, 0, 0).reSize(160, 40).reWPMarge(0, 90, 0 , 0).reGravity(Gravity.CENTER);
        addTextView(menuArea, start, wpLayout.getWPLayout(), R.color.guide_first_start_txt, R.dimen.guide_first_start_txt_size, Gravity.CENTER, getTextString(R.string.guide_start));
        setBgRes(start, R.drawable.guide_start_bg);
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made before setOnChangeListener is called is ignored instead of failing.
                if (onChangeListener != null)
                    onChangeListener.gotoGuide();
            }
        });

        finish = new TextView(getContext());
        wpLayout = new WPLayout(widthPixels, range, 0, 0).reSize(40, 30).reWPMarge(0, 0, 10 , 10).reGravity(Gravity.END | Gravity.BOTTOM);
        addTextView(menuArea, finish, wpLayout.getWPLayout(), R.color.guide_first_finish_txt, R.dimen.guide_first_finish_txt_size, Gravity.CENTER, getTextString(R.string.guide_finish));
        setBgRes(finish, R.drawable.guide_finish_bg2);
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null)
                    onChangeListener.skip();
            }
        });

        // Returning true consumes every touch that reaches this layout, so taps that hit no child
        // do not fall through to views behind the guide.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Can be set at any time, because the click handlers read the field when each click happens.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void gotoGuide();
        void skip();
    }
}
