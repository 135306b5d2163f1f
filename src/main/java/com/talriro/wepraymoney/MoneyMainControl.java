/*
 * Builds the money section's top bar: a background drawable on this view and an inner frame,
 * pushed down by the title bar height, that holds a centered title with a back icon at the left
 * and a more icon at the right. Clicks on the two icons go to an optional OnChangeListener, and
 * the title text can be replaced or restored to its default.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class MoneyMainControl extends WePrayFrameLayout {

    FrameLayout top;
    TextView title;
    ImageView back,more;
    private OnChangeListener onChangeListener;

    public MoneyMainControl( Context context ) {
        super(context);

        top = new FrameLayout( context );
        setBgRes( this,R.drawable.money_bg_topbar );
        // A top margin equal to WePraySystem's title bar height keeps the title and icons below
        // that bar, while this view's background still covers the full area.
        wpLayout = new WPLayout( widthPixels,375, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT )
                .reMarge( 0,WePraySystem.getTitleBarHeight(),0,0 );
        top.setLayoutParams( wpLayout.getWPLayout() );

        title = new TextView( context);
        wpLayout = new WPLayout( widthPixels,375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addTextView(top,title,wpLayout.getWPLayout(), R.color.money_control_title, R.dimen.money_control_title_size, Gravity.CENTER,getTextString(R.string.money_control_title));
        // Lets link spans in text given to setTitle respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        back = new ImageView( context );
        wpLayout = new WPLayout( widthPixels,375, 0,0)
                .reSize( 30,30 )
                .reWPMarge( 5,0,0,0 )
                .reGravity( Gravity.CENTER_VERTICAL );
        back.setLayoutParams( wpLayout.getWPLayout() );
        top.addView( back );

        more = new ImageView( context );
        wpLayout = new WPLayout( widthPixels,375, 0,0)
                .reSize( 30,30)
                .reWPMarge( 0,0,17,0 )
                .reGravity( Gravity.CENTER_VERTICAL | Gravity.END );
        more.setLayoutParams( wpLayout.getWPLayout() );
        top.addView( more );

        setImageSrc( back,R.drawable.app_topbar_nav_black );
        setImageSrc( more,R.drawable.app_icon_topbar_more_black );

        this.addView( top );

        back.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onChangeListener != null ){
                    onChangeListener.OnBack();
                }
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onChangeListener != null ){
                    onChangeListener.MoreClick();
                }
            }
        });

    }

    public void setTitle(String textString) {
        // Replaces only the text; the title keeps its color, size and centering.
        title.setText( textString );
    }

    public void setTitleInit(){
        // Restores the same default string the constructor sets, undoing setTitle.
        title.setText( getTextString( R.string.money_control_title ));
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Both callbacks are skipped while no listener is set.
     */
    public interface OnChangeListener{
        public void OnBack();
        public void MoreClick();
    }


}
