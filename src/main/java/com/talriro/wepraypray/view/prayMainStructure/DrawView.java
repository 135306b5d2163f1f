/*
 * Shows the timeline image for the current step of a six-step flow. It keeps the step index and
 * swaps the drawable, logging a step tag, whenever the step is set.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.content.Context;
import android.widget.ImageView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;

public class DrawView extends WePrayFrameLayout {

	ImageView imageView;
	int width = 0;

	int iStep = 0;

	public DrawView(Context c, int width) {
		super(c);

		this.width = width;

		imageView = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 60).reWPMarge(0, 4, 0, 0);
		imageView.setLayoutParams(wpLayout.getWPLayout());
		addView(imageView);

		// Applying step 0 here shows (and logs) the first timeline image as soon as the view is
		// built.
		setNowStep(iStep);

	}	

	/**
	 * Maps steps 0 to 5 onto timeline_1 to timeline_6 with a matching log tag. Any other value is
	 * still stored and returned by getNowStep, but the image and log stay unchanged.
	 */
	public void setNowStep(int step){
		iStep = step;

		if(iStep == 0){
			setImageSrc(imageView, R.drawable.timeline_1);
			setMobclickAgentLog("PRAY_STEP_1");

		}else if(iStep == 1){
			setImageSrc(imageView, R.drawable.timeline_2);
			setMobclickAgentLog("PRAY_STEP_2");

		}else if(iStep == 2){
			setImageSrc(imageView, R.drawable.timeline_3);
			setMobclickAgentLog("PRAY_STEP_3");

		}else if(iStep == 3){
			setImageSrc(imageView, R.drawable.timeline_4);
			setMobclickAgentLog("PRAY_STEP_4");

		}else if(iStep == 4){
			setImageSrc(imageView, R.drawable.timeline_5);
			setMobclickAgentLog("PRAY_STEP_5");

		}else if(iStep == 5){
			setImageSrc(imageView, R.drawable.timeline_6);
			setMobclickAgentLog("PRAY_STEP_6");

		}
	}

	public int getNowStep(){
		return iStep;
	}

}
