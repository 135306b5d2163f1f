/*
 * Builds the shop's top bar: a centered title, a back icon at the start and icons aligned to the
 * end, each forwarding its click to an optional OnChangeListener. The bar row sits below the
 * system title bar, offset by WePraySystem.getTitleBarHeight(), and the background drawable is set
 * on this control itself. The title setters swap the text among the shop, cart, service, pay,
 * shop-name, address and address-edit strings, and showCart toggles the cart icon. Callers change
 * what the bar shows through these methods, not by touching the views.
 */
package com.talriro.weprayshop;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

public class ShopMainControl extends WePrayFrameLayout {

    FrameLayout top;
    TextView title;
    ImageView more;
    ImageView car;
    ImageView alert;
    ImageView back;

    private OnChangeListener onChangeListener;

    public ShopMainControl(Context context) {
        super(context);

        top = new FrameLayout(context);
        setBgRes(this,R.drawable.shop_bg_topbar);
        // The inherited wpLayout field is rebuilt for every child, so each getWPLayout() call must
        // come right after its own WPLayout construction.
        wpLayout = new WPLayout(widthPixels,375,-1,-1).reMarge(0,WePraySystem.getTitleBarHeight(),0,0);
        top.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,-1,-1);
        addTextView(top,title,wpLayout.getWPLayout(),R.color.shop_control_title,R.dimen.shop_control_title_size,Gravity.CENTER, getTextString(R.string.shop_control_title));
        // LinkMovementMethod lets any link spans in the title text respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        back = new ImageView(context);
        // Icons are 30 by 30 on the same width-based WPLayout. The end-aligned ones use end
        // margins 97, 57 and 17, which puts them 40 apart and leaves a 10-unit gap between
        // neighbouring 30-wide icons.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(30,30).reWPMarge(5,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        back.setLayoutParams(wpLayout.getWPLayout());
        top.addView(back);

        alert = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(30,30).reWPMarge(0,0,97,0).reGravity(Gravity.END|Gravity.CENTER_VERTICAL);
        alert.setLayoutParams(wpLayout.getWPLayout());

        car = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(30,30).reWPMarge(0,0,57,0).reGravity(Gravity.END|Gravity.CENTER_VERTICAL);
        car.setLayoutParams(wpLayout.getWPLayout());
        top.addView(car);

        more = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(30,30).reWPMarge(0,0,17,0).reGravity(Gravity.END|Gravity.CENTER_VERTICAL);
        more.setLayoutParams(wpLayout.getWPLayout());
        top.addView(more);



        setImageSrc(back,R.drawable.app_topbar_nav);
        setImageSrc(more,R.drawable.app_topbar_more);
        setImageSrc(alert,R.drawable.app_icon_topbar_msn);
        setImageSrc(car,R.drawable.app_icon_topbar_cart);

        addView(top);

        // Each click handler checks for a listener, so taps before setOnChangeListener are ignored
        // instead of failing.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeListener!=null){
                    onChangeListener.OnBack();
                }
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeListener!=null){
                    onChangeListener.MoreClick();
                }
            }
        });

        alert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeListener!=null){
                    onChangeListener.Alert();
                }
            }
        });

        car.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeListener!=null){
                    onChangeListener.Cart();
                }
            }
        });
    }

    public interface OnChangeListener{
        void OnBack();
        void MoreClick();
        void Alert();
        void Cart();
    }
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Each title setter replaces the whole text from a string resource, so the last call wins
     * whatever the order.
     */
    public void setCartTitle(){
        title.setText(getTextString(R.string.shop_control_title_cart));
    }
    public void setShopTitle(){
        title.setText(getTextString(R.string.shop_control_title));
    }
    public void setServiceTitle(){
        title.setText(getTextString(R.string.shop_control_title_service));
    }
    public void setPayTitle(){
        title.setText(getTextString(R.string.shop_control_title_pay));
    }
    public void setShopNameTitle(){
        title.setText(getTextString(R.string.shop_control_title_shop));
    }
    public void setAddressTitle(){
        title.setText(getTextString(R.string.shop_control_title_address));
    }
    public void setAddressEditTitle(){
        title.setText(getTextString(R.string.shop_control_title_address_edit));
    }
    /**
     * GONE rather than INVISIBLE. Because each icon is placed by its own end margin in the
     * FrameLayout, hiding the cart leaves the more icon where it was.
     */
    public void showCart(boolean bShow){
        if (bShow){
            car.setVisibility(VISIBLE);
        }else {
            car.setVisibility(GONE);
        }
    }

}
