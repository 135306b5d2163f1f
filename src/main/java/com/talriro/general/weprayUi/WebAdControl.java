/*
 * Builds the top bar of the web ad screen: a centered title, a back icon at the left and a more
 * icon at the right, all inside a strip pushed down by the height from
 * WePraySystem.getTitleBarHeight(). Taps on the two icons are only forwarded to OnChangeListener,
 * and setTitle changes the text after construction.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.ui.WPLayout;

public class WebAdControl extends WePrayFrameLayout {

    private FrameLayout top;
    //title
    private TextView title;
    //bar 設定
    private ImageView back;
    ImageView more;
    private OnChangeListener onChangeListener;
    public WebAdControl(Context c) {
        super(c);
        top = new FrameLayout(context);

        // The top margin leaves the height from WePraySystem.getTitleBarHeight() clear above the
        // bar's content, while the root keeps the bg_top background behind both.
        wpLayout = new WPLayout(widthPixels,375,-1, -1).reMarge(0,WePraySystem.getTitleBarHeight(),0,0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375, -1, -1);
        addTextView(top,title,wpLayout.getWPLayout(),R.color.web_title_txt,R.dimen.web_title_size,Gravity.CENTER,getTextString(R.string.web_title_wepray));

        //返回鍵
        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,-2, -1).reWPMarge(5, 0, 0, 0);
        back.setLayoutParams(wpLayout.getWPLayout());

        this.addView(top);
        top.addView(back);

        more = new ImageView(context);
        // Right-aligned and vertically centered with a 17-unit right margin, mirroring the back
        // icon's 5-unit margin at the left.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(30,30).reWPMarge(0,0,17,0)
                .reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        more.setLayoutParams(wpLayout.getWPLayout());
        top.addView(more);

        setImageSrc( back,R.drawable.app_topbar_nav) ;
        setImageSrc( more ,R.drawable.app_topbar_more) ;

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on either icon are ignored.
                if(onChangeListener!=null)onChangeListener.OnBack();
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener!=null)onChangeListener.MoreClick();
            }
        });

        setBgRes(this,R.drawable.bg_top);
    }
    public void setTitle(String titleS) {
        // The text goes through ViewCreateHelper.getTextRealText with 12 before display, so what
        // is shown can differ from titleS.
        title.setText(ViewCreateHelper.getTextRealText(titleS, 12));
    }
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        // Stored and read at click time, so it can be set or replaced at any point after
        // construction.
        this.onChangeListener = onChangeListener;
    }
    public interface OnChangeListener {
        public void OnBack();
        public void MoreClick();
    }
}
