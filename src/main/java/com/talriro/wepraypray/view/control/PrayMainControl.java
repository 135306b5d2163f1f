/*
 * Builds a title bar in one FrameLayout moved down by the system title bar height. It has a
 * centred title, a back icon at the start and a 30 by 30 "more" icon at the end, centred
 * vertically. Taps on back and more go to an optional OnChangeListener, and each call checks for
 * null first. hideMore lets callers remove the more icon without rebuilding the bar.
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

public class PrayMainControl extends WePrayFrameLayout {

	private OnChangeListener onChangeListener;
	/**
	 * The field initializer runs after super(context), so it uses the context set by the
	 * superclass.
	 */
	FrameLayout top = new FrameLayout(context);
	TextView title;
	ImageView back;
	private ImageView more;
	
	public PrayMainControl(Context context) {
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
		
		more = new ImageView(context);
		// The size comes from reSize and not from the constructor arguments. The end and
		// centre-vertical gravity pins the icon to the right edge of top.
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(0, 0, 17, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		more.setLayoutParams(wpLayout.getWPLayout());
		
		top.addView(more);
		setImageSrc(more, R.drawable.app_topbar_more);
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onChangeListener != null){
					onChangeListener.OnBack();
				}
			}
		});
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onChangeListener != null){
					onChangeListener.MoreClick();
				}
			}
		});
		
	}

	public void setOnChangeListener(OnChangeListener Listener){
		onChangeListener = Listener;
	}
	
	/**
	 * true sets GONE, so the icon gives up its layout space as well as being hidden. false makes
	 * it VISIBLE again.
	 */
	public void hideMore(boolean hide){
		if(hide == true){			
			more.setVisibility(View.GONE);
		}else{
			more.setVisibility(View.VISIBLE);
		}
	}
	
	public interface OnChangeListener{
		void OnBack();
		void MoreClick();
	}
}
