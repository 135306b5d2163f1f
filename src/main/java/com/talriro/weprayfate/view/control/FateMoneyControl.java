/*
 * Builds a top bar with a centred title from fateMoneyTitle, a back icon on the left and a more
 * icon on the right, in a frame pushed down by the title-bar height. A back tap calls OnBack and a
 * more tap calls MoreClick on the OnControlListener. Both are ignored until setOnControlListener
 * supplies a listener.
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

public class FateMoneyControl extends WePrayFrameLayout {


    private FrameLayout top;
    private TextView title;
    private ImageView back;
    /**
     * Package-private, so other classes in this package can reach the more icon directly.
     */
    ImageView more;

    private OnControlListener onControlListener;

    public FateMoneyControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());
        top.setId(View.generateViewId());
        addView(top);

        title = new TextView(context);
        // The title spans the whole frame, so its text stays centred whatever the side icons are.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.fate_control_title, R.dimen.fate_control_title_size, Gravity.CENTER, getTextString(R.string.fateMoneyTitle));


        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        back.setId(View.generateViewId());

        more = new ImageView(context);
        // 30x30 with a 17 right margin in the 375 base, anchored to the end and vertically
        // centred.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(0, 0, 17, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        more.setLayoutParams(wpLayout.getWPLayout());

        // Added after the title, so both icons are drawn above its full-width area.
        top.addView(back);
        top.addView(more);

        setImageSrc(back, R.drawable.app_topbar_nav);
        setImageSrc(more, R.drawable.app_topbar_more);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onControlListener!=null)
                    onControlListener.OnBack();
            }
        });
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onControlListener!=null)
                    onControlListener.MoreClick();
            }
        });

    }

    public void setOnControlListener(OnControlListener listener) {
        this.onControlListener = listener;
    }

    /**
     * Callbacks for the two icons; the title has no click handling.
     */
    public interface OnControlListener{
        void OnBack();
        void MoreClick();
    }
}
