/*
 * Combines a top control bar and the service view inside a StructureView and connects the two. The
 * bar's back button either asks the owner to return home, when the service view is at level 0, or
 * steps the service view back one level. Row choices and returns to the list in the service view
 * switch the bar's title.
 */
package com.talriro.wepraymy.view.custom;

import android.content.Context;

import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class MyCustomStructure extends WePrayFrameLayout {

    /**
     * These initializers run after super(context) returns, so the context field inherited from the
     * superclass is already set when they build the views.
     */
    StructureView customMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    MyCustomControl myCustomControl = new MyCustomControl(context);
    MyCustomServiceView myCustomServiceView = new MyCustomServiceView(context);
    private OnChangeListener onChangeListener;

    public MyCustomStructure(Context context) {
        super(context);

        customMain.addTop(myCustomControl);
        customMain.addCenter(myCustomServiceView);
        addView(customMain);

        Touch();
    }

    private void Touch(){
        myCustomControl.setOnControlListener(new MyCustomControl.OnControlListener() {
            @Override
            public void OnBack() {
                // Levels 1 and 2 both go to backStep, which decides between closing the sheet and
                // leaving the page. Any other level does nothing.
                if(getiNowChoiceLevel() == 0){
                    if(onChangeListener != null){
                        onChangeListener.backToHome();
                    }
                }else if(getiNowChoiceLevel() == 1){
                    myCustomServiceView.backStep();
                }else if(getiNowChoiceLevel() == 2){
                    myCustomServiceView.backStep();
                }
            }
        });

        myCustomServiceView.setOnChangeListener(new MyCustomServiceView.OnChangeListener() {
            @Override
            public void choice(int pos) {
                // Positions 0, 1 and 2 match the service view's ask, item-list and web rows.
                if(pos == 0){
                    myCustomControl.setAskTitle();
                }else if(pos == 1){
                    myCustomControl.setAnsTitle();
                }else if(pos == 2){
                    myCustomControl.setAllTitle();
                }
            }

            @Override
            public void choiceInit() {
                myCustomControl.setTitleInit();
            }
        });
    }

    public int getiNowChoiceLevel(){
        return myCustomServiceView.getiNowChoiceLevel();
    }

    public void backStep(){
        myCustomServiceView.backStep();
    }

    public void setOnChangeListener(OnChangeListener Listener) {

        this.onChangeListener = Listener;
    }

    /**
     * backToHome is called only when back is pressed while the service view is showing its list.
     */
    public interface OnChangeListener {
        void backToHome();
    }
}
