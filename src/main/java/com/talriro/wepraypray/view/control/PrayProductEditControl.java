/*
 * Builds a title bar with a back icon, a finish text button and a title that callers can switch
 * among three strings. It sits in a FrameLayout moved down by the system title bar height. Back
 * and finish taps go to an optional OnChangeListener, and each tap checks for null first.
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

public class PrayProductEditControl extends WePrayFrameLayout {

	private OnChangeListener onChangeListener;
	/**
	 * The field initializer runs after super(context) returns, so it uses the context the
	 * superclass holds.
	 */
	private FrameLayout top = new FrameLayout(context);
	private TextView title;
	private TextView finish;
	private ImageView back;
	
	public PrayProductEditControl(Context context) {
		super(context);
		
		wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(),0,0);
		top.setLayoutParams(wpLayout.getWPLayout());
		
		title = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		addTextView(top, title, wpLayout.getWPLayout(), R.color.pray_control_title_txt, R.dimen.pray_control_title_size, Gravity.CENTER, getTextString(R.string.pray_control_title));
		
		back = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, -2, -1).reWPMarge(5, 0, 0, 0);
		back.setLayoutParams(wpLayout.getWPLayout());
		
		addView(top);
		top.addView(back);
		
		setImageSrc(back, R.drawable.app_topbar_nav);
		
		finish = new TextView(context);
		// The width uses integer division; with widthPixels 1080 it is 149 pixels, and the margin
		// 323 goes through reWPMarge.
		wpLayout = new WPLayout(widthPixels, 375, widthPixels * 52 / 375, -1).reWPMarge(323, 0, 0, 0);
		
		// Finish uses the product colour and size resources, not the ones the people header uses.
		addTextView(top, finish, wpLayout.getWPLayout(), R.color.pray_product_user_finish_txt, R.dimen.pray_product_finish_size, Gravity.CENTER, getTextString(R.string.pray_choice_finish));
		
		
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

	/**
	 * The three title setters only change the text and keep the title's layout. The last one to
	 * run decides what is shown.
	 */
	public void setBirthDayTitle(){
		title.setText(getTextString(R.string.pray_control_birthday_title));
	}
	
	public void setDeadTitle(){
		title.setText(getTextString(R.string.pray_control_death_title));
	}
	
	/**
	 * Puts back the same string the constructor set, undoing setBirthDayTitle or setDeadTitle.
	 */
	public void setInittitle(){
		title.setText(getTextString(R.string.pray_control_title));
	}
	
	public void setOnChangeListener(OnChangeListener Listener){
		onChangeListener = Listener;
	}
	
	public interface OnChangeListener{
		void OnFinish();
		void OnBack();
	}
}
