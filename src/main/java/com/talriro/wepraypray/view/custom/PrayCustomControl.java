/*
 * Builds a header bar with a background image, an inner frame pushed down by the title-bar height
 * reported by WePraySystem, a centered title and a back icon. The title text is swapped by the
 * four setters, which PrayCustomStructure calls as the service page changes. Taps on the icon are
 * forwarded to the registered OnControlListener, if there is one.
 */
package com.talriro.wepraypray.view.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;

public class PrayCustomControl extends WePrayFrameLayout {

    private FrameLayout top;
    private TextView title;
    private ImageView back;
    private OnControlListener onControlListener;

    public PrayCustomControl( final Context c ) {
        super( c );
        setBgRes( this , R.drawable.bg_top );

        top = new FrameLayout( context );
        // Offsetting the inner frame by the title-bar height keeps the title and icon below that
        // bar, while the background set on this control spans its full area.
        wpLayout = new WPLayout( widthPixels , 375 , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT ).reMarge( 0 , WePraySystem.getTitleBarHeight() , 0 , 0);
        top.setLayoutParams( wpLayout.getWPLayout() );
        top.setId( View.generateViewId() );
        addView( top );

        title = new TextView( context );
        wpLayout = new WPLayout( widthPixels , 375 , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT );
        // The title starts with the same text that setTitleInit restores, so the header reads the
        // same on first show and after returning to the list.
        addTextView( top , title , wpLayout.getWPLayout() , R.color.pray_control_title_txt , R.dimen.pray_control_title_size , Gravity.CENTER , getTextString( R.string.content_service ) );

        back = new ImageView( context );
        // The icon is 30 by 30 design units, 5 units in from the left and vertically centered. It
        // is added to top after the title, so it sits above the title and receives taps in its
        // area.
        wpLayout = new WPLayout( widthPixels , 375 , 0 , 0 ).reSize( 30 , 30 ).reWPMarge( 5 , 0 , 0 , 0 ).reGravity( Gravity.CENTER_VERTICAL );
        back.setLayoutParams( wpLayout.getWPLayout() );
        back.setId( View.generateViewId() );
        top.addView( back );
        setImageSrc( back , R.drawable.app_topbar_nav );
        back.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                // If no listener is registered, the tap is ignored.
                if( onControlListener != null )
                    onControlListener.OnBack();
            }
        } );
    }

    public void setTitleInit(){
        title.setText( getTextString( R.string.content_service ) );
    }

    public void setAnsTitle(){
        title.setText( getTextString( R.string.allCustomAns ) );
    }

    public void setAskTitle(){
        title.setText( getTextString( R.string.allCustomAsk ) );
    }
    public void setAllTitle(){
        title.setText( getTextString( R.string.allCustomAll ) );
    }

    public void setOnControlListener( OnControlListener l ) {
        onControlListener = l;
    }

    /**
     * PrayCustomStructure implements this, and decides whether a back tap leaves the screen or
     * steps back inside the service view.
     */
    public interface OnControlListener {
        void OnBack();
    }


}
