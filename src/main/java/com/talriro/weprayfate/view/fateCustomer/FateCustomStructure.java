/*
 * Builds the customer-service entry screen by placing a top control bar and CustomServiceView
 * inside a StructureView. The back button is routed by the service view's level: at level 0 it
 * asks the owner to return home, otherwise it calls backStep. Menu choices from the service view
 * set the matching control-bar title.
 */
package com.talriro.weprayfate.view.fateCustomer;

import android.content.Context;

import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.view.control.CustomControl;

/**
 * 客服 , 導入點
 */

public class FateCustomStructure extends WePrayFrameLayout {

    /**
     * Field initializers run after the superclass constructor, so context is available when these
     * views are created.
     */
    StructureView customMain = new StructureView(context , StructureView.WITHOUTHOMECONTROL);
    CustomControl customControl = new CustomControl(context);
    CustomServiceView customServiceView = new CustomServiceView(context);

    public FateCustomStructure(Context c){
        super(c);
        customMain.addTop(customControl);
        customMain.addCenter(customServiceView);

        addView(customMain);

        Touch();

    }

    private void Touch(){

        customControl.setOnControlListener(new CustomControl.OnControlListener() {
            @Override
            public void OnBack() {

                // Levels 1 and 2 both call backStep, which itself decides whether to close the
                // sheet or leave the panel.
                if(getiNowChoiceLevel() == 0) {
                    if (onChangeListener != null) {
                        onChangeListener.backToHome();
                    }
                }else if(getiNowChoiceLevel() == 1){
                    customServiceView.backStep();
                }else if(getiNowChoiceLevel() == 2){
                    customServiceView.backStep();
                }

            }
        });

        customServiceView.setOnChangeListener(new CustomServiceView.OnChangeListener() {
            @Override
            public void choiceInit() {
                customControl.setTitleInit();
            }

            @Override
            public void choice(int i) {
                // Maps the menu index to a control-bar title; indices outside 0–2 change nothing.
                if(i == 0){
                    customControl.setAskTitle();
                }else if(i == 1){
                    customControl.setAnsTitle();
                }else if(i == 2){
                    customControl.setAllTitle();
                }
            }
        });

    }

    public void setOnChangeListener(OnChangeListener onChangeListener){
        this.onChangeListener = onChangeListener;
    }
    private OnChangeListener onChangeListener;
    public interface OnChangeListener{
        void backToHome();
    }

    public int getiNowChoiceLevel(){
        return customServiceView.getiNowChoiceLevel();
    }
    public void backStep(){
        customServiceView.backStep();
    }

}
