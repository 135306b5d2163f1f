/*
 * Shows the money feature's six-step guide as a menu of background images. onCreateView fills the
 * list with the step 1 to 6 drawables in order, hands it to WePrayGuideMenuStructure and listens
 * for skip, which resets the money page state with setMoneyPageInit before going to the money
 * page. The back key goes to the money page without that reset. onResume and onPause report page
 * start and end to Umeng analytics under the name "WePray_Money_Fragment".
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.GuideMenutem;
import com.talriro.general.weprayUi.WePrayGuideMenuStructure;

import java.util.ArrayList;

public class WePray_Money_Guide_Fragment extends WePrayFragment {
	Context context;
	FrameLayout main;
	WePrayGuideMenuStructure wePrayGuideMenuStructure;
	/**
	 * Kept as a field so onDestroy can clear it after the guide view is destroyed.
	 */
	ArrayList<GuideMenutem> guideMenutemArrayList = new ArrayList<GuideMenutem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		context = getActivity();
		StatusBarCompat.setStatusBarColor(getActivity(),
				ViewCreateHelper.getColor(R.color.timeTitleBg), true);
		main = (FrameLayout) inflater.inflate(R.layout.money_guide_fragment,
				container, false);

		// The list outlives the view, so clearing it first keeps a recreated view from appending a
		// second set of six steps.
		guideMenutemArrayList.clear();
		// Steps are added in the order 1 to 6, which is the order the guide view receives them.
		GuideMenutem guideMenutem1 = new GuideMenutem();
		guideMenutem1.setBg(R.drawable.note_money_step_1);
		guideMenutemArrayList.add(guideMenutem1);

		GuideMenutem guideMenutem2 = new GuideMenutem();
		guideMenutem2.setBg(R.drawable.note_money_step_2);
		guideMenutemArrayList.add(guideMenutem2);

		GuideMenutem guideMenutem3 = new GuideMenutem();
		guideMenutem3.setBg(R.drawable.note_money_step_3);
		guideMenutemArrayList.add(guideMenutem3);

		GuideMenutem guideMenutem4 = new GuideMenutem();
		guideMenutem4.setBg(R.drawable.note_money_step_4);
		guideMenutemArrayList.add(guideMenutem4);

		GuideMenutem guideMenutem5 = new GuideMenutem();
		guideMenutem5.setBg(R.drawable.note_money_step_5);
		guideMenutemArrayList.add(guideMenutem5);

		GuideMenutem guideMenutem6 = new GuideMenutem();
		guideMenutem6.setBg(R.drawable.note_money_step_6);
		guideMenutemArrayList.add(guideMenutem6);

		wePrayGuideMenuStructure = new WePrayGuideMenuStructure(context,
				guideMenutemArrayList);
		main.addView(wePrayGuideMenuStructure);

		wePrayGuideMenuStructure
				.setOnChangeListener(new WePrayGuideMenuStructure.OnChangeListener() {
					@Override
					public void skip() {
						WePraySystem.setMoneyPageInit();
						gotoPage(WePrayItemPage.MONEY.getValue());
					}
				});
		return main;
	}

	@Override
	public WePrayItemPage getPage() {
		return WePrayItemPage.MONEY_GUIDE;
	}

	@Override
	public void setKeyBack() {
		// Unlike skip, this does not call setMoneyPageInit, so the money page state is left as it
		// was.
		gotoPage(WePrayItemPage.MONEY.getValue());
	}

	@Override
	public void setCameraChange(Bitmap bitmap) {
	}

	@Override
	public void onDestroy() {
		// The guide view is destroyed before its list is cleared and set to null; after this,
		// onCreateView must not run again on this instance, since it would use the null list.
		wePrayGuideMenuStructure.destory();
		guideMenutemArrayList.clear();
		guideMenutemArrayList = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		new Mobclick(true).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		new Mobclick(false).execute();
	}

	/**
	 * Makes one MobclickAgent page call off the main thread; bStart picks page start or page end.
	 */
	private class Mobclick extends AsyncTask<String, Integer, String> {
		boolean bStart = false;

		Mobclick(boolean b) {
			bStart = b;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... f_url) {
			if (bStart) {
				MobclickAgent.onPageStart("WePray_Money_Fragment");
			} else {
				MobclickAgent.onPageEnd("WePray_Money_Fragment");
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
		}
	}
}
