/*
 * Builds the personality-editing screen with an EditFinishControl above a
 * MyInfoPersonilityEditView in a StructureView. Finish sends the edit view's updated
 * WePrayUserItem to the OnChangeListener, and back asks that listener to return to main. The edit
 * view's tag-choice reports update the control's title with the chosen count and the limit, so the
 * header tracks the selection as it changes.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.EditFinishControl;

public class FateMyPersonilityEditStructure extends WePrayFrameLayout {
    /**
     * These initializers run after super(c), so they use the inherited context only once the
     * parent constructor has finished.
     */
    StructureView myInfoDataPersonilityMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    EditFinishControl myInfoPersonilityControl = new EditFinishControl(context);
    MyInfoPersonilityEditView myInfoPersonilityEditView;

    public FateMyPersonilityEditStructure(Context c) {
        super(c);

        myInfoPersonilityControl.setTitle(R.string.fateInfoPersonilityEdit);
        myInfoPersonilityEditView = new MyInfoPersonilityEditView(context);

        myInfoDataPersonilityMain.addTop(myInfoPersonilityControl);
        myInfoDataPersonilityMain.addCenter(myInfoPersonilityEditView);
        addView(myInfoDataPersonilityMain);

        // Touch runs after the edit view exists, because it registers a tag-choice listener on it.
        Touch();
    }

    private void Touch(){
        myInfoPersonilityControl.setOnFinishListener(new EditFinishControl.OnFinishListener() {
            @Override
            public void OnUpdate() {
                // 更新資訊
                if (onChangeListener != null)
                    onChangeListener.updateInfo(myInfoPersonilityEditView.getMyFateItemWithNewValue());
            }

            @Override
            public void OnBack() {
                if (onChangeListener != null)
                    onChangeListener.backToMain();
            }
        });

        myInfoPersonilityEditView.setOnTagChoiceListener(new MyInfoPersonilityEditView.OnTagChoiceListener() {
            @Override
            public void setChoiceNum(int choiceNum, int maxChoice) {
                myInfoPersonilityControl.setTitleWithChoiceNum(R.string.fateInfoPersonilityEdit,choiceNum,maxChoice);
            }
        });
    }

    /**
     * Only forwards to the edit view; no edited values are kept here.
     */
    public void reloadViewValue(){
        myInfoPersonilityEditView.reloadViewValue();
    }

    // 事件處理
    private OnChangeListener onChangeListener;
    /**
     * There is a single listener with null-checked callbacks, so events raised before
     * setOnChangeListener are lost.
     */
    public interface OnChangeListener{
        void backToMain();
        void updateInfo(WePrayUserItem fateItem);
    }

    public void setOnChangeListener(OnChangeListener changeListener){
        onChangeListener = changeListener;
    }
}
