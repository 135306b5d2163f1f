/*
 * Builds the nickname-and-mood editing screen by placing an EditFinishControl above a
 * MyNickMoodEditView inside a StructureView. Finish forwards the edit view's updated
 * WePrayUserItem to the OnChangeListener, and back asks that listener to return to main, with no
 * intermediate state.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.EditFinishControl;

public class FateMyNickMoodEditStructure extends WePrayFrameLayout {
    /**
     * Field initializers run after super(c) returns, so they read the inherited context only once
     * the parent constructor has finished.
     */
    StructureView myNickMood = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    EditFinishControl myInfoBasicControl = new EditFinishControl(context);
    MyNickMoodEditView myNickMoodEditView;

    public FateMyNickMoodEditStructure(Context c) {
        super(c);

        myInfoBasicControl.setTitle(R.string.fateInfoNickMoodEdit);
        myNickMoodEditView = new MyNickMoodEditView(context);

        myNickMood.addTop(myInfoBasicControl);
        myNickMood.addCenter(myNickMoodEditView);
        addView(myNickMood);

        // The listener is attached after the edit view is constructed, because OnUpdate pulls the
        // new values from it.
        myInfoBasicControl.setOnFinishListener(new EditFinishControl.OnFinishListener() {
            @Override
            public void OnUpdate() {
                // 更新資訊
                if (onChangeListener != null)
                    onChangeListener.updateInfo(myNickMoodEditView.getMyFateItemWithNewValue());
            }

            @Override
            public void OnBack() {
                if (onChangeListener != null)
                    onChangeListener.backToMain();
            }
        });
    }

    /**
     * Forwards to the edit view, which owns the displayed values; this class holds no copy of
     * them.
     */
    public void reloadViewValue(){
        myNickMoodEditView.reloadViewValue();
    }

    // 事件處理
    private OnChangeListener onChangeListener;
    /**
     * While no listener is set, both callbacks do nothing because of their null checks.
     */
    public interface OnChangeListener{
        void backToMain();
        void updateInfo(WePrayUserItem fateItem);
    }

    public void setOnChangeListener(OnChangeListener changeListener){
        onChangeListener = changeListener;
    }
}
