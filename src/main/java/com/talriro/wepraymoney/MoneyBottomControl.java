/*
 * Builds a bottom bar that fills its parent and splits it into three equal-width cells, each with
 * a centered label and an icon on a yellow button background. Taps on a cell are forwarded to the
 * single OnChangeListener as borrow, pay or my, and until a listener is set, taps do nothing.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class MoneyBottomControl extends WePrayFrameLayout {

    /**
     * Null until setOnChangeListener is called; each click handler checks it before calling.
     */
    OnChangeListener onChangeListener;

    LinearLayout main;
    FrameLayout borrowArea,payArea,myArea;
    TextView borrow ,pay ,my;
    ImageView borrowImage,payImage,myImage;

    public MoneyBottomControl(Context context) {
        super(context);

        this.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT) );
        setBgColor( this,R.color.home_control_bg );

        main = new LinearLayout( context );
        main.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT ) );
        // A weight sum of 3 with three children of weight 1 and width 0 gives each cell exactly a
        // third of the width, e.g. 360 px each on a 1080 px wide bar.
        main.setWeightSum( 3 );
        main.setOrientation( LinearLayout.HORIZONTAL );
        this.addView( main );

        borrowArea = new FrameLayout( context );
        // Width 0 lets the weight alone decide the cell's width.
        LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams( 0,ViewGroup.LayoutParams.MATCH_PARENT,1.0f );
        borrowArea.setLayoutParams( noParams );
        setBgRes( borrowArea,R.drawable.button_background_yellow );
        main.addView( borrowArea );

        payArea = new FrameLayout( context );
        LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams( 0,ViewGroup.LayoutParams.MATCH_PARENT,1.0f );
        payArea.setLayoutParams( yesParams );
        setBgRes( payArea,R.drawable.button_background_yellow );
        main.addView( payArea );

        myArea = new FrameLayout( context );
        LinearLayout.LayoutParams showNoParams = new LinearLayout.LayoutParams( 0,ViewGroup.LayoutParams.MATCH_PARENT,1.0f );
        myArea.setLayoutParams( showNoParams );
        setBgRes( myArea,R.drawable.button_background_yellow );
        main.addView( myArea );

        borrow = new TextView( context );
        wpLayout = new WPLayout( widthPixels,375, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .reGravity( Gravity.CENTER );
        // Each label gets a runtime-generated id that does not clash with other generated ids.
        borrow.setId( View.generateViewId() );
        addTextView(borrowArea,borrow,wpLayout.getWPLayout(),R.color.money_bottom_control_title,R.dimen.money_bottom_control_title_size, Gravity.CENTER,getTextString(R.string.money_control_borrow) );
        // The 25-unit left padding (1080 px wide gives 1080 * 25 / 375 = 72 px) pushes the
        // centered text rightward, while the icon in the same cell carries a 25-unit right margin,
        // so text and icon move away from the cell center in opposite directions.
        borrow.setPadding( widthPixels*25/375,0,0,0 );

        pay = new TextView( context );
        wpLayout = new WPLayout( widthPixels,375, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .reGravity( Gravity.CENTER );
        pay.setId( View.generateViewId() );
        addTextView(payArea,pay,wpLayout.getWPLayout(),R.color.money_bottom_control_title,R.dimen.money_bottom_control_title_size,Gravity.CENTER, getTextString( R.string.money_control_pay) );
        pay.setPadding( widthPixels*25/375,0,0,0 );

        my = new TextView( context );
        wpLayout = new WPLayout( widthPixels,375, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .reGravity( Gravity.CENTER );
        my.setId( View.generateViewId() );
        addTextView(myArea,my,wpLayout.getWPLayout(),R.color.money_bottom_control_title,R.dimen.money_bottom_control_title_size,Gravity.CENTER, getTextString( R.string.money_control_my) );
        my.setPadding( widthPixels*25/375,0,0,0 );

        borrowImage = new ImageView( context );
        // The icon size is computed in pixels here as 30 of 375 units: 1080 * 30 / 375 = 86 px
        // square.
        wpLayout = new WPLayout( widthPixels,375,widthPixels*30/375,widthPixels*30/375 )
                .reGravity( Gravity.CENTER )
                .reWPMarge( 0,0,25,0 );
        borrowImage.setLayoutParams( wpLayout.getWPLayout() );
        // Added after the label, so FrameLayout draws the icon above it where they meet.
        borrowArea.addView( borrowImage );
        setImageSrc( borrowImage,R.drawable.moeny_icon_bag );

        payImage = new ImageView( context );
        wpLayout = new WPLayout( widthPixels,375,widthPixels*30/375,widthPixels*30/375 )
                .reGravity( Gravity.CENTER )
                .reWPMarge( 0,0,25,0 );
        payImage.setLayoutParams( wpLayout.getWPLayout() );
        payArea.addView( payImage );
        setImageSrc( payImage,R.drawable.money_icon_dollar );

        myImage = new ImageView( context );
        wpLayout = new WPLayout( widthPixels,375,widthPixels*30/375,widthPixels*30/375 )
                .reGravity( Gravity.CENTER )
                .reWPMarge( 0,0,25,0 );
        myImage.setLayoutParams( wpLayout.getWPLayout() );
        myArea.addView( myImage );
        setImageSrc( myImage,R.drawable.money_icon_wallet );

        // The whole cell is the touch target; the label and icon are not clickable, so their
        // touches reach the cell.
        borrowArea.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onChangeListener != null ){
                    onChangeListener.borrow();
                }
            }
        });

        payArea.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onChangeListener != null ){
                    onChangeListener.pay();
                }
            }
        });

        myArea.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onChangeListener != null ){
                    onChangeListener.my();
                }
            }
        });

    }

    /**
     * Replaces any previous listener; passing null makes all three cells ignore taps again.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * One callback per cell, called on the UI thread from the click handlers.
     */
    public interface OnChangeListener{
        public void borrow();
        public void pay();
        public void my();
    }
}
