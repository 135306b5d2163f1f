/*
 * Builds the main top bar: a centred title, a back icon on the left, and search and more icons on
 * the right, in a frame pushed down by the title-bar height. Taps on the three icons reach the
 * OnChangeListener as OnBack, SearchClick and MoreClick. They are ignored until
 * setOnChangeListener is called. setPosition shows the search icon only for position 0.
 */
package com.talriro.weprayfate.view.control;

import android.content.Context;
import android.text.method.LinkMovementMethod;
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

public class FateMainControl extends WePrayFrameLayout {


    FrameLayout top;
    TextView title;
    ImageView back;
    ImageView more;
    private ImageView search;
    private OnChangeListener onChangeListener;

    public FateMainControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());
        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.fate_control_title, R.dimen.fate_control_title_size, Gravity.CENTER, getTextString(R.string.fateTitle));
        // Lets link spans in the title text respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        top.addView(back);
        search = new ImageView(context);
        // A right margin of 57 puts search to the left of the more icon (margin 17, width 30),
        // leaving 57 - 17 - 30 = 10 units between them.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(0, 0, 57, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        search.setLayoutParams(wpLayout.getWPLayout());
        more = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(0, 0, 17, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        more.setLayoutParams(wpLayout.getWPLayout());
        top.addView(search);
        top.addView(more);
        setImageSrc(back, R.drawable.app_topbar_nav);

        setImageSrc(more, R.drawable.app_topbar_more);
        setImageSrc(search, R.drawable.friends_icon_settings);
        // top is attached only after all its children have been added and given images.
        addView(top);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener!=null)
                    onChangeListener.OnBack();

            }
        });

        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener!=null)
                    onChangeListener.SearchClick();
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener!=null)
                    onChangeListener.MoreClick();

            }
        });
    }
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Position 0 shows search. Every other value, negatives included, hides it with GONE, so it
     * takes no space.
     */
    public void setPosition(int position){
        if(position == 0){
            search.setVisibility(VISIBLE);
        }else{
            search.setVisibility(GONE);
        }
    }

    public interface OnChangeListener{
        void SearchClick();
        void OnBack();
        void MoreClick();
    }

}
