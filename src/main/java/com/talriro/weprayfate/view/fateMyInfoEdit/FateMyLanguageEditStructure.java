/*
 * Builds the language-editing screen, with an EditFinishControl above a MyInfoLanguageEditView in
 * a StructureView. Finish passes the edit view's updated WePrayUserItem to the OnChangeListener,
 * and back asks that listener to return to main. Each tag-choice report from the edit view
 * rewrites the control's title to show how many languages are chosen out of the allowed maximum.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.EditFinishControl;

public class FateMyLanguageEditStructure extends WePrayFrameLayout {
    /**
     * Field initializers run after super(c), so they use the inherited context only once the
     * parent constructor has finished.
     */
    StructureView myInfoDataLanguageMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    EditFinishControl myInfoLanguageControl = new EditFinishControl(context);
    MyInfoLanguageEditView myInfoLanguageEditView;

    public FateMyLanguageEditStructure(Context c) {
        super(c);

        myInfoLanguageControl.setTitle(R.string.fateInfoLanguageEdit);
        myInfoLanguageEditView = new MyInfoLanguageEditView(context);

        myInfoDataLanguageMain.addTop(myInfoLanguageControl);
        myInfoDataLanguageMain.addCenter(myInfoLanguageEditView);
        addView(myInfoDataLanguageMain);

        // Touch must run after the edit view is created, because it registers a listener on it.
        Touch();
    }

    private void Touch(){
        myInfoLanguageControl.setOnFinishListener(new EditFinishControl.OnFinishListener() {
            @Override
            public void OnUpdate() {
                // 更新資訊
                if (onChangeListener != null)
                    onChangeListener.updateInfo(myInfoLanguageEditView.getMyFateItemWithNewValue());
            }

            @Override
            public void OnBack() {
                if (onChangeListener != null)
                    onChangeListener.backToMain();
            }
        });

        myInfoLanguageEditView.setOnTagChoiceListener(new MyInfoLanguageEditView.OnTagChoiceListener() {
            @Override
            public void setChoiceNum(int choiceNum, int maxChoice) {
                myInfoLanguageControl.setTitleWithChoiceNum(R.string.fateInfoLanguageEdit,choiceNum,maxChoice);
            }
        });
    }

    /**
     * Only forwards to the edit view; this class stores none of the edited values itself.
     */
    public void reloadViewValue(){
        myInfoLanguageEditView.reloadViewValue();
    }

    // 事件處理
    private OnChangeListener onChangeListener;
    /**
     * Callbacks are null-checked, so events raised before a listener is registered are dropped.
     */
    public interface OnChangeListener{
        void backToMain();
        void updateInfo(WePrayUserItem fateItem);
    }

    public void setOnChangeListener(OnChangeListener changeListener){
        onChangeListener = changeListener;
    }
}
