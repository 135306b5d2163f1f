package com.talriro.wepraytemple;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

/**
 * Top bar of the temple pages: a centred title, back at the start edge, and search and "more" at
 * the end edge. Taps go to the listener and are ignored while none is set.
 */
public class TempleMainControl extends WePrayFrameLayout {

    FrameLayout top;
    TextView title;
    ImageView back, search, more;

    private OnChangeListener onChangeListener;

    public TempleMainControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        setBgRes(this, R.drawable.bg_top);
        // Pushed down by the title bar height so the bar starts below it.
        wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.web_title_txt, R.dimen.web_title_size, Gravity.CENTER, getTextString(R.string.temple_control_title));

        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        top.addView(back);

        // Search sits 40 before "more", as the cart does in the shop bar.
        search = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(0, 0, 57, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        search.setLayoutParams(wpLayout.getWPLayout());
        top.addView(search);

        more = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(0, 0, 17, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        more.setLayoutParams(wpLayout.getWPLayout());
        top.addView(more);

        setImageSrc(back, R.drawable.app_topbar_nav);
        setImageSrc(search, R.drawable.app_icon_topbar_search);
        setImageSrc(more, R.drawable.app_topbar_more);

        addView(top);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) onChangeListener.OnBack();
            }
        });

        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) onChangeListener.SearchClick();
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) onChangeListener.MoreClick();
            }
        });
    }

    /**
     * GONE also stops its taps; the other icons keep their places.
     */
    public void showSearch(boolean bShow) {
        search.setVisibility(bShow ? VISIBLE : GONE);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void SearchClick();
        void OnBack();
        void MoreClick();
    }
}
