/*
 * Draws a page header: a frame pushed down by the system title bar height, holding a centered
 * title text and a back icon at its left. Tapping the icon calls OnFinishListener.OnBack when a
 * listener has been set through setOnFinishListener; otherwise the tap is ignored.
 */
package com.talriro.wepray.wxapi.view;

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
import com.talriro.wepray.R;

public class OrderPayControl extends WePrayFrameLayout{


	private OnFinishListener onFinishListener;
	
    public  OrderPayControl(Context context) {
        super(context);

        FrameLayout l = new FrameLayout(context);
		wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT).reMarge(0,WePraySystem.getTitleBarHeight(),0,0);
		l.setLayoutParams(wpLayout.getWPLayout());
		setBgRes(this,R.drawable.bg_top);
		
		TextView title = new TextView(context);
		wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		addTextView(l,title, wpLayout.getWPLayout(), R.color.pay_control_title_txt, R.dimen.pay_control_title_size, Gravity.CENTER,getTextString(R.string.pay_title));

        ImageView back = new ImageView(context);
        // The back icon takes its width from its image and spans the header's height, with a left
        // offset given through reWPMarge.
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT).reWPMarge(5,0,0,0); 
        back.setLayoutParams(wpLayout.getWPLayout());
		addView(l);
		// The icon is added after the title, so it is drawn above the full-size title text where
		// the two overlap.
		l.addView(back);
		setImageSrc(back,R.drawable.app_topbar_nav);
        back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(onFinishListener != null) {
					onFinishListener.OnBack();
				}
			}
        });

    }

	public void setOnFinishListener(OnFinishListener Listener) {
		onFinishListener = Listener;
	}
	
	public interface OnFinishListener {
		public void OnBack();
	}
}
