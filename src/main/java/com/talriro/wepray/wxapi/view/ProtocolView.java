/*
 * Shows the terms page in a WebView over a background image, with a cancel icon that reports taps
 * through OnChangeListener.Cancel once setOnChangeListener has supplied a listener.
 */
package com.talriro.wepray.wxapi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepray.R;

public class ProtocolView extends WePrayFrameLayout {

	private OnChangeListener onChangeListener;
	WebView webView;
	ImageView cancel;
	
	public ProtocolView(Context context) {
        super(context);
        setBgRes(this,R.drawable.app_bg_login);
        
        webView = new WebView(context);
        wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels);
        webView.setLayoutParams(wpLayout.getWPLayout());
        addView(webView);
        // JavaScript is enabled for the loaded page, and pages that declare no encoding are read
        // as UTF-8.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Color 0 is fully transparent, so the frame's background image shows through wherever the
        // page itself is transparent.
        webView.setBackgroundColor(0);
        webView.loadUrl(WePrayUrl.getWebUrl("terms/","index.html"));

        cancel = new ImageView(context);
        // The cancel icon sits at the top end corner, over the page.
        wpLayout = new WPLayout(widthPixels, 375, -2, -2).reGravity(Gravity.END);
        cancel.setLayoutParams(wpLayout.getWPLayout());
        addView(cancel);
        setImageSrc(cancel, R.drawable.web_icon_cancel);
        cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(onChangeListener != null) {
					onChangeListener.Cancel();
				}
			}
        });
    }
	
	public void setOnChangeListener(OnChangeListener Listener) {
		onChangeListener = Listener;
	}
	
	public interface OnChangeListener {
		public void Cancel();
	}
}
