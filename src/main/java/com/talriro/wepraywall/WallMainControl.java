/*
 * Builds the wall's top bar: a frame set just below the system title bar, with a centred title
 * between a back icon on the left and a "more" icon on the right. Taps on the two icons go to one
 * registered OnChangeListener. The title text can be switched among fixed strings or set to a name
 * the caller gives.
 */
package com.talriro.wepraywall;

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

public class WallMainControl extends WePrayFrameLayout {
    FrameLayout top;
    TextView title;
    ImageView back, more;

    /**
     * There is only one listener slot. Setting a listener again replaces the previous one.
     */
    private OnChangeListener onChangeListener;

    public WallMainControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        setBgRes(this, R.drawable.wall_bg_topbar);
        // The top margin equals the system title bar height, so the bar starts just under the
        // status area instead of behind it.
        wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.wall_control_title, R.dimen.wall_control_title_size, Gravity.CENTER, getTextString(R.string.wall_title));
        // With LinkMovementMethod, link spans inside the title text respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30,30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        top.addView(back);

        more = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30,30).reWPMarge(0, 0, 17, 0).reGravity(Gravity.END|Gravity.CENTER_VERTICAL);
        more.setLayoutParams(wpLayout.getWPLayout());
        top.addView(more);

        setImageSrc(back, R.drawable.app_topbar_nav);
        setImageSrc(more, R.drawable.app_topbar_more);

        addView(top);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before setOnChangeListener has been called, or after it was given
                // null, is dropped here.
                if(onChangeListener != null) onChangeListener.OnBack();
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener != null) onChangeListener.MoreClick();
            }
        });
    }

    public void setTitleName(String name) {
        title.setText(name);
    }

    public void setTitleInit() {
        title.setText(getTextString(R.string.wall_title));
    }

    public void setTitleComment() {
        title.setText(getTextString(R.string.wall_comment_title));
    }

    public void setTitleEdit() {
        title.setText(getTextString(R.string.wall_edit_title));
    }

    /**
     * Returns whatever the title shows now. After setTitleName that is the given name, and after
     * setTitleInit it is the default wall title string.
     */
    public String getNowName() {
        return title.getText().toString();
    }

    /**
     * Passing null turns off both icon callbacks, because each click handler checks for null
     * first.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void OnBack();
        void MoreClick();
    }
}
