/*
 * Assembles the service screen: a StructureView holding PrayCustomControl on top and
 * PrayCustomServiceView in the center, which Touch then wires together. The header's back icon is
 * routed by the service view's current depth, either out of the screen through backToHome or one
 * step back inside the view. The service view's list taps and returns to the list change the
 * header title. backStep and getiNowChoiceLevel expose the same stepping to code outside this
 * class.
 */
package com.talriro.wepraypray.view.custom;

import android.content.Context;

import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class PrayCustomStructure extends WePrayFrameLayout {

    StructureView customMain;
    PrayCustomControl prayCustomControl;
    PrayCustomServiceView prayCustomServiceView;
    private OnChangeListener onChangeListener;

    public PrayCustomStructure( final Context c ) {
        super( c );
        customMain = new StructureView( context, StructureView.WITHOUTHOMECONTROL );
        prayCustomControl = new PrayCustomControl(context);
        prayCustomServiceView = new PrayCustomServiceView( context );
        customMain.addTop( prayCustomControl );
        customMain.addCenter( prayCustomServiceView );
        addView( customMain );
        // Touch must run after both children exist, because it registers listeners on them.
        Touch();
    }

    private void Touch(){
        prayCustomControl.setOnControlListener( new PrayCustomControl.OnControlListener() {
            @Override
            public void OnBack() {
                // At depth 0 the list is showing, so back leaves this screen; with no listener
                // set, nothing happens.
                if( getiNowChoiceLevel() == 0 ){
                    if( onChangeListener != null )
                        onChangeListener.backToHome();
                }else
                if( getiNowChoiceLevel() == 1 ){
                    prayCustomServiceView.backStep();
                }else
                if( getiNowChoiceLevel() == 2 ){
                    prayCustomServiceView.backStep();
                }
            }
        } );

        prayCustomServiceView.setOnChangeListener( new PrayCustomServiceView.OnChangeListener() {
            @Override
            public void choice( int i ) {
                // The indices follow the service view's list order: 0 ask, 1 answers, 2 all.
                if(i == 0 ){
                    prayCustomControl.setAskTitle();
                }else
                if(i == 1 ){
                    prayCustomControl.setAnsTitle();
                }else
                if(i == 2 ){
                    prayCustomControl.setAllTitle();
                }
            }

            @Override
            public void choiceInit() {
                // Fired when the service view is back at its list, so the header returns to its
                // starting title.
                prayCustomControl.setTitleInit();
            }
        } );
    }

    public int getiNowChoiceLevel(){
        return prayCustomServiceView.getiNowChoiceLevel();
    }

    public void backStep(){
        prayCustomServiceView.backStep();
    }

    public void setOnChangeListener( OnChangeListener l ) {
        onChangeListener = l;
    }

    public interface OnChangeListener {
        void backToHome();
    }

}
