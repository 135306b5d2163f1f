/*
 * Builds the login screen: a tappable login image in the upper part of the frame, and a line of
 * agreement text near the bottom with part of it in red. Taps on the image call
 * OnLoginListener.Login and taps on the text call Protocol, each only when setOnLoginListener has
 * supplied a listener; earlier taps do nothing. setType swaps the login picture.
 */
package com.talriro.wepray.wxapi.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepray.R;

public class LoginCenter extends WePrayFrameLayout {

	private OnLoginListener onLoginListener;
	ImageView login;
	TextView registerCheck;
	
	public LoginCenter(Context context) {
        super(context);
        setBgRes(this,R.drawable.app_login_bg);
        
        login = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(265,70).reMarge(0,titleHeight + widthPixels*100/375,0,0).reGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        login.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(login,R.drawable.login_btn_wechat);
        addView(login);
        
        registerCheck = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,20).reWPMarge(0,0,0,100).reGravity(Gravity.BOTTOM);
        addTextView(this,registerCheck,wpLayout.getWPLayout(), R.color.register_check, R.dimen.register_check_size,  Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL,getTextString(R.string.register_check));
        
        // The same string is wrapped in a SpannableString so that characters 9 to 12 can be
        // colored, since the end index 13 is exclusive; the string must be at least 13 characters
        // long or setSpan throws.
        SpannableString ss = new SpannableString(getTextString(R.string.register_check));
        ForegroundColorSpan span = new ForegroundColorSpan(getColor(R.color.register_check_red));
        ss.setSpan(span, 9, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Setting the spanned copy replaces whatever text the view already holds, which is what
        // makes the red range show.
        registerCheck.setText(ss);
        
        login.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(onLoginListener != null) {
					onLoginListener.Login();
				}
			}
        });
        registerCheck.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(onLoginListener != null) {
					onLoginListener.Protocol();
				}
			}
        });

    }

	/**
	 * Type 0 shows the same picture as the constructor, and 1 and 2 show the authorizing and
	 * loading ones; any other value keeps the current image.
	 */
	public void setType(int type) {
		if(type == 0) {
			setImageSrc(login,R.drawable.login_btn_wechat);
		}
		else if(type == 1) {
			setImageSrc(login,R.drawable.login_btn_wechat_auth);
		}
		else if(type == 2) {
			setImageSrc(login,R.drawable.login_btn_wechat_loading);
		}
	}
	
	public void setOnLoginListener(OnLoginListener Listener) {
		onLoginListener = Listener;
	}
	
	public interface OnLoginListener {
		public void Login();
		public void Protocol();
	}
}
