/*
 * Builds a title bar with a centred title, a back icon at the start and a 130 by 35 share image at
 * the end. It sits in a FrameLayout moved down by the system title bar height. Back and share taps
 * go to an optional OnFinishListener, and each tap checks for null. ChineseStructure uses this
 * header for its OnShare and OnBack events.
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

public class PraySearchPeopleControl extends WePrayFrameLayout {

	private OnFinishListener onFinishListener;
	/**
	 * The field initializer runs after super(context), so it uses the context the superclass set.
	 */
	FrameLayout top = new FrameLayout(context);
	TextView title;
	ImageView back;
	ImageView share;
	
	public PraySearchPeopleControl(Context context) {
		super(context);
		// wpLayout is rebuilt for each child, so each child takes its params right after its
		// WPLayout is built.
		wpLayout = new WPLayout(widthPixels, 375, -1, -1).reMarge(0, WePraySystem.getTitleBarHeight(),0,0);
		top.setLayoutParams(wpLayout.getWPLayout());

		title = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		addTextView(top, title, wpLayout.getWPLayout(), R.color.pray_control_title_txt, R.dimen.pray_control_title_size, Gravity.CENTER, getTextString(R.string.pray_control_title));

		back = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, -2, -1).reWPMarge(5, 0, 0, 0);
		back.setLayoutParams(wpLayout.getWPLayout());

		setImageSrc(back, R.drawable.app_topbar_nav);

		share = new ImageView(context);
		// The share image gets a fixed 130 by 35 size and end, centre-vertical gravity, so it sits
		// at the right edge of the bar.
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(130, 35).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		share.setLayoutParams(wpLayout.getWPLayout());

		setImageSrc(share, R.drawable.pray_icon_addfriends_topbar);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onFinishListener != null){
					onFinishListener.OnBack();
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onFinishListener != null){
					onFinishListener.OnShare();
				}
			}
		});


		// The listeners are set up first, then back and share are added to top, and top is added
		// to this view last.
		top.addView(back);
		top.addView(share);

		addView(top);
	}
	
	public void setOnFinishListener(OnFinishListener Listener){
		onFinishListener = Listener;
	}
	
	public interface OnFinishListener{
		void OnShare();
		void OnBack();
	}
}
