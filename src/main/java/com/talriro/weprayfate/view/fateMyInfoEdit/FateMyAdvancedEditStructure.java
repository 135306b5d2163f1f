/*
 * Hosts the advanced profile editor beneath an EditFinishControl header and routes header presses
 * by the editor's depth. While the editor is on its second level, finish and back both only return
 * it to the first level. On the first level, finish hands the edited user item to updateInfo and
 * back calls backToMain. The editor reports its level changes so that the finish button is hidden
 * on the second level and shown again on the first.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.EditFinishControl;

public class FateMyAdvancedEditStructure extends WePrayFrameLayout {
	StructureView myInfoDataAdvancedMain = new StructureView(context,
			StructureView.WITHOUTHOMECONTROL);

	MyInfoAdvancedEditView myInfoAdvancedEditView;
	EditFinishControl myInfoAdvancedControl = new EditFinishControl(context);
	// setOnChangeListener
	private OnChangeListener onChangeListener;

	public interface OnChangeListener {
		public void backToMain();

		public void updateInfo(WePrayUserItem userItem);
	}

	public FateMyAdvancedEditStructure(Context c) {
		super(c);
		myInfoAdvancedControl.setTitle(R.string.fateInfoAdvancedEdit);

		myInfoAdvancedEditView = new MyInfoAdvancedEditView(context);

		myInfoDataAdvancedMain.addTop(myInfoAdvancedControl);
		myInfoDataAdvancedMain.addCenter(myInfoAdvancedEditView);

		addView(myInfoDataAdvancedMain);
		Touch();
	}

	private void Touch() {
		myInfoAdvancedControl
				.setOnFinishListener(new EditFinishControl.OnFinishListener() {
					@Override
					public void OnUpdate() {
						// The second level is checked first so that finish never submits from
						// inside it.
						if(myInfoAdvancedEditView.isSecLevel()){
							myInfoAdvancedEditView.backFirstLevel();
						} else if (onChangeListener != null) {
							// The edited item is built only when the update is actually delivered:
							// first level, listener set.
							onChangeListener
									.updateInfo(myInfoAdvancedEditView.getMyFateItemWithNewValue());
						}
					}

					@Override
					public void OnBack() {
						if(myInfoAdvancedEditView.isSecLevel()){
							myInfoAdvancedEditView.backFirstLevel();
						} else if (onChangeListener != null) {
							onChangeListener.backToMain();
						}
					}
				});
		myInfoAdvancedEditView
				.setOnLevelChangeListener(new MyInfoAdvancedEditView.OnLevelChangeListener() {
					@Override
					public void beLevelSec() {
						myInfoAdvancedControl.hideFinish(true);
					}

					@Override
					public void beLevelFirst() {
						myInfoAdvancedControl.hideFinish(false);
					}
				});

	}

	/**
	 * Lets the owner check the level and step back itself with the same rule the header uses.
	 */
	public boolean isSecLevel() {
		return myInfoAdvancedEditView.isSecLevel();
	}
	public void backFirstLevel() {
		myInfoAdvancedEditView.backFirstLevel();
	}

	public void reloadViewValue() {
		myInfoAdvancedEditView.reloadViewValue();
	}

	public void setOnChangeListener(FateMyAdvancedEditStructure.OnChangeListener listener) {
		this.onChangeListener = listener;
	}
}
