/*
 * Builds a title bar that has only a centred title and a back icon, in a FrameLayout moved down by
 * the system title bar height. A tap on back goes to an optional OnFinishListener and is ignored
 * while none is set.
 */
package com.talriro.wepraypray.view.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;

public class PrayOrderListControl extends WePrayFrameLayout {

	private OnFinishListener onFinishListener;
	/**
	 * The field initializer runs after super(context) returns, so it uses the context the
	 * superclass holds.
	 */
	private FrameLayout top = new FrameLayout(context);
	private TextView title;
	private ImageView back;

	public PrayOrderListControl(Context context) {
		super(context);
		
		wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(),0,0);
		top.setLayoutParams(wpLayout.getWPLayout());
		
		title = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		addTextView(top, title, wpLayout.getWPLayout(), R.color.pray_control_title_txt, R.dimen.pray_control_title_size, Gravity.CENTER, getTextString(R.string.praylist_control_title));
		
		back = new ImageView(context);
		// The back icon here gets a fixed 30 by 30 size and vertical centring through reSize and
		// reGravity, not from the constructor arguments.
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
		back.setLayoutParams(wpLayout.getWPLayout());
		
		addView(top);
		top.addView(back);
		
		setImageSrc(back, R.drawable.app_topbar_nav);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onFinishListener != null){
					onFinishListener.OnBack();
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; null turns back taps into no-ops.
	 */
	public void setOnFinishListener(OnFinishListener Listener){
		onFinishListener = Listener;
	}
	
	public interface OnFinishListener{
		void OnBack();
	}
}
