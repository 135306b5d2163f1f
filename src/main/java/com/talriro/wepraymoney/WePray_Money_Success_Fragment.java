/*
 * Payment-success page that redirects at once: onCreateView inflates its layout, sets money page 1
 * and navigates to the money page before returning the view. Unlike the other money pages, it
 * passes false to the status bar color call, and setKeyBack is empty.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.githang.statusbar.StatusBarCompat;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;

public class WePray_Money_Success_Fragment extends WePrayFragment {
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		context = getActivity();
		StatusBarCompat.setStatusBarColor(getActivity(),
				ViewCreateHelper.getColor(R.color.timeTitleBg), false);
		FrameLayout main = (FrameLayout) inflater.inflate(R.layout.money_su_fragment,
				container, false);

		// Set before gotoPage so the value is already in place when the money page is entered.
		WePraySystem.setMoneyPage(1);
		gotoPage(WePrayItemPage.MONEY.getValue());
		return main;
	}

	@Override
	public WePrayItemPage getPage() {
		return WePrayItemPage.MONEY_PAY_SUCCESS;
	}

	@Override
	public void setKeyBack() {
	}

	@Override
	public void setCameraChange(Bitmap bitmap) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
