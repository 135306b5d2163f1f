/*
 * Builds a prayer notification dialog entirely in code: a full-size backdrop, a box holding a send
 * button and two text lines, and a round avatar plus an icon layered above the box. setOrder fills
 * in the avatar, nickname and content after construction. setOnChangeListener registers the single
 * callback that a tap on the backdrop, the box or the button triggers. Children are added in
 * drawing order, because a FrameLayout draws later children on top of earlier ones.
 */
package com.talriro.wepray;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class PrayNotificationDialog extends WePrayFrameLayout {
    private String Order="";
    private OnChangeListener onChangeListener;
    /**
     * Field initializers run after super(c) returns, so context here is the value the superclass
     * constructor set.
     */
    FrameLayout bg=new FrameLayout(context);
    FrameLayout addDialog;
    CircleImageView header;
    TextView temple;
    TextView something;
    TextView pray;
    ImageView icon;

    public PrayNotificationDialog(final Context c) {
        super(c);

        // wpLayout is an inherited field reused for every child; each child takes its parameters
        // from it right after it is rebuilt, before the next reassignment.
        wpLayout=new WPLayout(widthPixels,375,-1,-1);
        bg.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(bg, R.color.issue_dialog_bg);
        addView(bg);
        addDialog=new FrameLayout(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(300,259).reWPMarge(0,256,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addDialog.setLayoutParams(wpLayout.getWPLayout());
        addDialog.setBackgroundResource(R.drawable.issue_dialog);
        addView(addDialog);

        // Added after the box so the avatar overlaps it instead of being hidden behind it.
        header=new CircleImageView(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(115,115).reWPMarge(0,200,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        header.setLayoutParams(wpLayout.getWPLayout());
        header.setBorderColor(ContextCompat.getColor(context,R.color.pray_dialog_circle_border));
        // The border width scales 5 of 375 units to the screen width with integer division; for
        // example, 1080 px gives 5400 / 375 = 14.
        header.setBorderWidth(widthPixels*5/375);
        addView(header);

        pray=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(300,60).reWPMarge(0,0,0,0).reGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        // addTextView puts these three views inside the box, so they are laid out relative to the
        // box rather than to the whole dialog.
        addTextView(addDialog, pray, wpLayout.getWPLayout(),R.color.pray_dialog_send,R.dimen.pray_dialog_pray_size,Gravity.CENTER,getTextString(R.string.pray_dialog_get_pray));
        pray.setBackgroundResource(R.drawable.pray_dialog_pray);

        temple=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375,-1,-2).reWPMarge(0,66,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(addDialog, temple, wpLayout.getWPLayout(),R.color.pray_dialog_nickname,R.dimen.pray_dialog_temple_size,Gravity.CENTER,"");

        something=new TextView(context);
        wpLayout=new WPLayout(widthPixels,375,-1,-2).reWPMarge(0,130,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(addDialog, something, wpLayout.getWPLayout(),R.color.pray_dialog_content,R.dimen.pray_dialog_something_size,Gravity.CENTER,"");

        icon=new ImageView(context);
        wpLayout=new WPLayout(widthPixels,375,0,0).reSize(255,190).reWPMarge(0,143,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        icon.setLayoutParams(wpLayout.getWPLayout());
        addView(icon);
        setImageSrc(icon, R.drawable.issuu_game1_icon_start);


        // The backdrop, the box and the button all close the dialog the same way; the null check
        // makes taps that come before a listener is set do nothing.
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.onExit();
                }
            }
        });

        addDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.onExit();
                }
            }
        });

        pray.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.onExit();
                }
            }
        });
    }

    public void setOrder(String OrderId, String userNickname, String content, String userId, String headerUrl) {
        Order=OrderId;  // orderId
        // Requests the avatar image for a path built from the user id and the header URL.
        ViewCreateHelper.setImageLoad(header, WePrayUrl.getFatePathImage(userId, headerUrl, 2));
        temple.setText(userNickname);
        something.setText(content);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener=listener;
    }

    public interface OnChangeListener {
        public void onExit();
    }
}
