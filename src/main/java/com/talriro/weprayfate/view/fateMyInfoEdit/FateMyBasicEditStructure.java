/*
 * Hosts the basic profile editor beneath an EditFinishControl header and turns header presses into
 * navigation by the editor's depth. On the second level, finish returns to the first level with
 * backFirstLevel(true) and back does so with backFirstLevel(false). On the first level, finish
 * hands the edited user item to updateInfo and back calls backToMain. Level callbacks hide the
 * finish button on the second level and show it again on the first.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.EditFinishControl;

public class FateMyBasicEditStructure extends WePrayFrameLayout {
	StructureView myInfoDataMain = new StructureView(context,
			StructureView.WITHOUTHOMECONTROL);

	MyInfoBasicEditView myInfoBasicEditView;
	EditFinishControl myInfoBasicControl = new EditFinishControl(context);

	// setOnChangeListener
	private OnChangeListener onChangeListener;

	public interface OnChangeListener {
		public void backToMain();

		public void updateInfo(WePrayUserItem userItem);
	}

	public FateMyBasicEditStructure(Context c) {
		super(c);
		myInfoBasicControl.setTitle(R.string.fateInfoBasicEdit);

		myInfoBasicEditView = new MyInfoBasicEditView(context);

		myInfoDataMain.addTop(myInfoBasicControl);
		myInfoDataMain.addCenter(myInfoBasicEditView);

		addView(myInfoDataMain);
		Touch();
	}

	private void Touch() {
		myInfoBasicControl
				.setOnFinishListener(new EditFinishControl.OnFinishListener() {
					@Override
					public void OnUpdate() {
						if(myInfoBasicEditView.isSecLevel()){
							// The true passed here versus false on back is the only thing that
							// separates the two buttons on the second level.
							myInfoBasicEditView.backFirstLevel(true);
						} else if (onChangeListener != null) {
							// The edited item is built only at the first level with a listener
							// set.
							onChangeListener
									.updateInfo(myInfoBasicEditView
											.getMyFateItemWithNewValue());
						}
					}

					@Override
					public void OnBack() {
						if(myInfoBasicEditView.isSecLevel()){
							myInfoBasicEditView.backFirstLevel(false);
						} else if (onChangeListener != null) {
							onChangeListener.backToMain();
						}
					}

				});
		myInfoBasicEditView
				.setOnLevelChangeListener(new MyInfoBasicEditView.OnLevelChangeListener() {
					@Override
					public void beLevelSec() {
						myInfoBasicControl.hideFinish(true);
					}

					@Override
					public void beLevelFirst() {
						myInfoBasicControl.hideFinish(false);
					}
				});

	}

	public void reloadViewValue() {
		myInfoBasicEditView.reloadViewValue();
	}

	public boolean isSecLevel() {
		return myInfoBasicEditView.isSecLevel();
	}
	/**
	 * The owner picks the flag, choosing between the finish and back behaviour of the editor.
	 */
	public void backFirstLevel(boolean bUpdate) {
		myInfoBasicEditView.backFirstLevel(bUpdate);
	}

	public void setOnChangeListener(FateMyBasicEditStructure.OnChangeListener listener) {
		this.onChangeListener = listener;
	}

}
