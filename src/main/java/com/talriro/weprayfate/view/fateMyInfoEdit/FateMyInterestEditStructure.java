/*
 * Builds the interest-editing screen by placing an EditFinishControl on top of a StructureView and
 * a MyInfoInterestEditView in its center. The two buttons act on which of the edit view's two
 * levels is showing. At the second level, finish sends the edited WePrayUserItem to the registered
 * OnChangeListener and back returns the edit view to its first level. At the first level, both
 * buttons only ask the listener to go back to main. Tag choices made in the edit view are shown in
 * the control's title as a count.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.EditFinishControl;

public class FateMyInterestEditStructure extends WePrayFrameLayout {
    /**
     * Field initializers run after super(c) returns, so these two use the inherited context only
     * once the parent constructor has finished.
     */
    StructureView myInfoDataInterestMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    EditFinishControl myInfoInterestControl = new EditFinishControl(context);
    MyInfoInterestEditView myInfoInterestEditView;

    public FateMyInterestEditStructure(Context c) {
        super(c);

        myInfoInterestControl.setTitle(R.string.fateInfoInterestEdit);
        myInfoInterestEditView = new MyInfoInterestEditView(context);

        myInfoDataInterestMain.addTop(myInfoInterestControl);
        myInfoDataInterestMain.addCenter(myInfoInterestEditView);
        addView(myInfoDataInterestMain);

        // Listeners are attached only after the edit view has been created, because Touch
        // dereferences myInfoInterestEditView.
        Touch();
    }

    private void Touch(){
        myInfoInterestControl.setOnFinishListener(new EditFinishControl.OnFinishListener() {
            @Override
            public void OnUpdate() {
                // The same isSecLevel check drives both OnUpdate and OnBack, so both handlers must
                // agree with the edit view's current level.
                if (myInfoInterestEditView.isSecLevel() == true){
                    // 更新資訊
                    if (onChangeListener != null)
                        onChangeListener.updateInfo(myInfoInterestEditView.getMyFateItemWithNewValue());
                } else {
                    // 跳主頁
                    if (onChangeListener != null)
                        onChangeListener.backToMain();
                }
            }

            @Override
            public void OnBack() {
                if (myInfoInterestEditView.isSecLevel() == true){
                    // 回上一頁
                    myInfoInterestEditView.backFirstLevel();
                } else {
                    if (onChangeListener != null)
                        onChangeListener.backToMain();
                }
            }
        });

        myInfoInterestEditView.setOnLevelChangeListener(new MyInfoInterestEditView.OnLevelChangeListener() {
            @Override
            public void beLevelFirst() {
                myInfoInterestControl.hideFinish(false);
            }
        });

        myInfoInterestEditView.setOnTagChoiceListener(new MyInfoInterestEditView.OnTagChoiceListener() {
            @Override
            public void setChoiceNum(int choiceNum, int maxChoice) {
                myInfoInterestControl.setTitleWithChoiceNum(R.string.fateInfoInterestEdit,choiceNum,maxChoice);
            }
        });
    }

    /**
     * These three methods only forward to the edit view, so the owner can query or change its
     * level and reload its values without reaching into it.
     */
    public boolean isSecLevel(){
        return myInfoInterestEditView.isSecLevel();
    }

    public void backFirstLevel(){
        myInfoInterestEditView.backFirstLevel();
    }

    public void reloadViewValue(){
        myInfoInterestEditView.reloadViewValue();
    }

    // 事件處理
    private OnChangeListener onChangeListener;
    /**
     * There is a single listener, and every callback is null-checked, so events raised before
     * setOnChangeListener are silently dropped.
     */
    public interface OnChangeListener{
        void backToMain();
        void updateInfo(WePrayUserItem fateItem);
    }

    /**
     * Replaces any earlier listener, and passing null switches the callbacks off.
     */
    public void setOnChangeListener(OnChangeListener changeListener){
        onChangeListener = changeListener;
    }
}
