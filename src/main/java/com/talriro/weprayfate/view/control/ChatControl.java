/*
 * Builds a chat screen's top bar: a frame pushed down by WePraySystem.getTitleBarHeight() holds a
 * nickname title, a round avatar, a back icon and a more icon. setItem fills the title and avatar
 * from a user item. Every tap goes to the single OnControlListener set through
 * setOnControlListener, and null checks drop taps made before one is set. Tapping the title or the
 * avatar calls the same showInfo callback.
 */
package com.talriro.weprayfate.view.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;

public class ChatControl extends WePrayFrameLayout {

    private TextView title;
    private CircleImageView circleImageView;

    /**
     * Receives every tap. It stays null until setOnControlListener runs, and each click handler
     * checks it, so taps before then do nothing.
     */
    private OnControlListener onControlListener;

    FrameLayout top;
    ImageView back;
    ImageView more;

    public ChatControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        // The top margin equals WePraySystem.getTitleBarHeight(), so the whole row starts below
        // that height. wpLayout is an inherited field that is rebuilt for each child and read
        // right after it is built.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0, WePraySystem.getTitleBarHeight(), 0, 0);
        top.setLayoutParams(wpLayout.getWPLayout());
        top.setId(View.generateViewId());
        title = new TextView(context);
        // A left margin of 195 in the 375 base passed to WPLayout puts the start of the title just
        // right of the centre line (187.5). The width wraps the text.
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).reWPMarge(195, 0, 0, 0);
        addTextView(top, title, wpLayout.getWPLayout(), R.color.fate_control_title, R.dimen.fate_chatroom_control_title_size, Gravity.CENTER, "");
        addView(top);

        circleImageView = new CircleImageView(context);
        // Fixed at 40x40 in the 375 base and anchored to the end with a 195 right margin, so the
        // avatar ends just left of centre and sits beside the title instead of over it.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(40, 40).reWPMarge(0, 0, 195, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        circleImageView.setBorderColor(ContextCompat.getColor(context, R.color.fate_info_circle_bg));
        // The border is 2 units of a 375-wide base, and integer division truncates: widthPixels
        // 1080 gives 2160/375 = 5 px.
        circleImageView.setBorderWidth((widthPixels * 2) / 375);

        circleImageView.setLayoutParams(wpLayout.getWPLayout());
        top.addView(circleImageView);

        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        back.setId(View.generateViewId());
        more = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(0, 0, 17, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        more.setLayoutParams(wpLayout.getWPLayout());
        // Back and more are added after the avatar, so the FrameLayout draws them above it.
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
        // The avatar and the title lead to the same showInfo callback.
        circleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onControlListener!=null)
                    onControlListener.showInfo();
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onControlListener!=null)
                    onControlListener.showInfo();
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

    /**
     * The item must be non-null, because its getters are called directly. The avatar URL comes
     * from WePrayUrl.getFatePathImage with the account id, the head URL and 1. The nickname passes
     * through ViewCreateHelper.getTextRealText with 6 before it is shown. Calling this again
     * replaces both with another user's data.
     */
    public void setItem(WePrayUserItem item){
        setImageLoad(circleImageView, WePrayUrl.getFatePathImage(item.getAccountId(), item.getHeadUrl(),1));
        title.setText(ViewCreateHelper.getTextRealText(item.getNickName(), 6));
    }


    public void setOnControlListener(OnControlListener listener) {
        this.onControlListener = listener;
    }

    /**
     * One callback for each tappable area: OnBack for back, MoreClick for more, and showInfo for
     * the title or the avatar.
     */
    public interface OnControlListener{
        void OnBack();
        void MoreClick();
        void showInfo();
    }
}
