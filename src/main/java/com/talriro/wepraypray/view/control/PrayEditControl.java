/*
 * Builds a title bar with a centred title, a back icon at the left and a finish text button, all
 * in one FrameLayout moved down by the system title bar height. Taps on back and finish go to an
 * optional OnChangeListener. Each tap checks for null, so taps before setOnChangeListener do
 * nothing.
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

public class PrayEditControl extends WePrayFrameLayout {

	private OnChangeListener onChangeListener;
	/**
	 * The field initializer runs after super(context) returns, so it uses the context the
	 * superclass already holds.
	 */
	private FrameLayout top = new FrameLayout(context);
	private TextView title;
	private TextView finish;
	private ImageView back;
	
	public PrayEditControl(Context context) {
		super(context);
		
		// The inherited wpLayout field is rebuilt for each child, so each child reads its params
		// right after that child's WPLayout is built.
		wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(),0,0);
		top.setLayoutParams(wpLayout.getWPLayout());
		
		title = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		addTextView(top, title, wpLayout.getWPLayout(), R.color.pray_control_title_txt, R.dimen.pray_control_title_size, Gravity.CENTER, getTextString(R.string.pray_control_title));
		
		back = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, -2, -1).reWPMarge(5, 0, 0, 0);
		back.setLayoutParams(wpLayout.getWPLayout());
		
		// top is attached to this view before back is added to top; the title was already added
		// through addTextView.
		addView(top);
		top.addView(back);
		
		setImageSrc(back, R.drawable.app_topbar_nav);
		
		finish = new TextView(context);
		// The width uses integer arithmetic. With widthPixels 1080, 1080 * 52 / 375 gives 149
		// pixels.
		wpLayout = new WPLayout(widthPixels, 375, widthPixels * 52 / 375, -1).reWPMarge(323, 0, 0, 0);
		
		addTextView(top, finish, wpLayout.getWPLayout(), R.color.pray_people_finish_txt, R.dimen.pray_people_finish_size, Gravity.CENTER, getTextString(R.string.pray_choice_finish));
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onChangeListener != null){
					onChangeListener.OnBack();
				}
			}
		});
		
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onChangeListener != null){
					onChangeListener.OnFinish();
				}
			}
		});
		
		
	}

	public void setOnChangeListener(OnChangeListener Listener){
		onChangeListener = Listener;
	}
	
	public interface OnChangeListener{
		void OnFinish();
		void OnBack();
	}
}
