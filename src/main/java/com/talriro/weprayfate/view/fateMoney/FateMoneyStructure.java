/*
 * Builds the fate-money screen by stacking a FateMoneyControl header over a FateMoneyView body
 * inside a StructureView. The header's back and more clicks are relayed to the single
 * OnChangeListener that the owner sets. reloadMoney and setPublicChoice forward straight to the
 * body, so the owner never reaches into it directly. Both callbacks check the listener for null,
 * so clicks made before setOnChangeListener are dropped.
 */
package com.talriro.weprayfate.view.fateMoney;

import android.content.Context;

import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.view.control.FateMoneyControl;

public class FateMoneyStructure extends WePrayFrameLayout {
	StructureView customMain = new StructureView(context,
			StructureView.WITHOUTHOMECONTROL);
	FateMoneyControl moneyControl = new FateMoneyControl(context);
	FateMoneyView moneyView = new FateMoneyView(context);

	// setOnChangeListener
	private OnChangeListener onChangeListener;

	public interface OnChangeListener {
		public void backToHome();

		public void MoreClick();
	}

	public FateMoneyStructure(Context c) {
		super(c);
		customMain.addTop(moneyControl);
		customMain.addCenter(moneyView);
		addView(customMain);

		// The callbacks read onChangeListener at click time, so the listener may be set after
		// construction.
		Touch();
	}

	private void Touch() {
		moneyControl.setOnControlListener(new FateMoneyControl.OnControlListener() {
			@Override
			public void OnBack() {
				if (onChangeListener != null) {
					onChangeListener.backToHome();
				}
			}

			@Override
			public void MoreClick() {
				if (onChangeListener != null) {
					onChangeListener.MoreClick();
				}
			}
		});
	}

	public void setOnChangeListener(FateMoneyStructure.OnChangeListener listener) {
		this.onChangeListener = listener;
	}

	public void reloadMoney() {
		moneyView.reloadMoney();
	}
	public void setPublicChoice() {
		moneyView.setPublicChoice();
	}
}
