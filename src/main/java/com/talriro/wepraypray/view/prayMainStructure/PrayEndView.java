/*
 * Builds the final confirmation screen of a prayer order in code and submits that order to the
 * server. The constructor and setItemContent lay out three parts: a header with the user's avatar
 * and the chosen people, a scrolling detail card, and a fixed bottom bar with the total and a
 * submit button. The card has rows for visibility, coupon, prayer type, temple, gift and message,
 * plus a list of people. The host screen fills the card through setters such as updatePeopleInfo,
 * setGift, setEditTxt, setNewPrayOrder and setCouponItem, which keep each selection in a field.
 * Tapping submit runs addOrder, which packs those fields into one Volley request and, on a 200
 * reply, hands each returned order to payment through WePraySystem broadcasts and the
 * OnChangeListener.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.OrderPayItem;
import com.talriro.general.item.WePrayCouponItem;
import com.talriro.general.item.WePrayPrayTypeItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.weprayUi.CirCleGroupView;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraypray.PrayStringRequest;
import com.talriro.wepraypray.R;
import com.talriro.wepraypray.adapter.PrayProductRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positions and sizes below are given to WPLayout against a 375-unit design width, and a few are
 * computed directly in pixels from widthPixels. The row offsets are tied to each other, so moving
 * one row means shifting the margins of every row below it.
 */
public class PrayEndView extends WePrayFrameLayout implements PrayStringRequest {

    /**
     * Replaced in the constructor by the signed-in user's item, which supplies the header avatar,
     * the nickname and the user sent with the order.
     */
    WePrayUserItem wePrayUserItem = new WePrayUserItem();
    /**
     * The four coupon fields are recomputed by addOrder on every submit from bCoupon and
     * couponItem, so values set elsewhere are overwritten.
     */
    String couponTotalPrice = "";
    String couponId = "";
    String couponCard = "";
    int haveCoupon = 0;
    /**
     * Head count set by updatePeopleInfo. setGift multiplies the unit price by it, so people must
     * be set before the gift for the total to be right.
     */
    int iChoicePeople = 0;
    /**
     * Copy of the people passed to updatePeopleInfo, cleared and refilled on each call.
     */
    ArrayList<WePrayUserItem> brPrayList = new ArrayList<>();
    /**
     * Copy of the targets passed to setNewPrayOrder; addOrder serializes this list, not
     * brPrayList, into the request.
     */
    ArrayList<WePrayUserItem> brNewPrayList = new ArrayList<>();
    /**
     * Type and temple ids stay -1 until setTypeName or setTemple runs, and are sent as the string
     * "-1" if the order is submitted before that.
     */
    int typeId = -1;
    int templeId = -1;
    String templeName = "";
    int giftId = -1;
    String giftName = "";
    /**
     * Gift identifier passed to setGift as a string and sent unchanged with the order next to the
     * numeric giftId.
     */
    String giftItemId = "";
    double giftPrice = 0.0;
    double giftTotalPrice = 0.0;
    String contentTxt = "";
    /**
     * Pixel height of the message row, measured in setEditTxt; the product list is placed below
     * it.
     */
    int textHeight = 0;
    /**
     * Visibility choice: 0, 1 and 2 map to the three labels in getLookValue, and the raw number is
     * sent with the order.
     */
    int iLook = 0;
    int iCouponNum = 0;
    /**
     * True only while setCouponItem holds a coupon whose id is not -1; it decides which price
     * addOrder charges and reports.
     */
    boolean bCoupon = false;
    FrameLayout typeView;
    CircleImageView meImage;
    TextView meName;
    TextView status;
    CirCleGroupView groupView;
    TextView name;
    SlowScrollView scrollView;
    FrameLayout detail;
    FrameLayout detailBg;
    TextView costTitle;
    TextView costNum;
    TextView submit;
    FrameLayout lookArea;
    FrameLayout lookList;
    FrameLayout couponList;
    TextView title;
    TextView titleTime;
    FrameLayout typeList;
    FrameLayout templeList;
    FrameLayout giftList;
    FrameLayout txtList;
    FrameLayout prdouctDetailArea;
    ZRecycler productList;
    PrayProductRecyclerAdapter adapter;
    ImageView couponIcon,icon1,icon2,icon3,icon4,icon5;
    TextView couponTxt,couponNum,typeTxt,templeTxt,giftTxt,giftNum,lookTxt,lookNum,txtTxt;
    ImageView typeIcon;
    /**
     * Held so showNotSynchronize can dismiss the previous failure alert before showing a new one.
     */
    SweetAlertDialog notSynchronizeDialog;
    /**
     * Last item given to setCouponItem; addOrder reads its prices only when bCoupon is true.
     */
    WePrayCouponItem couponItem;


    /**
     * Creates every child view in a fixed order. setItemContent must run after the row containers
     * exist, because it adds icons and labels into them.
     */
    public PrayEndView(Context c ) {
        super(c);
        // Must run before the header views below, which read the avatar URL and nickname from this
        // item.
        wePrayUserItem = WePraySystem.getMyWePrayUserItem();

        // Header 212 units high that holds the avatar, the status badge and the group avatars. Its
        // alpha is changed by the scroll listener.
        typeView = new FrameLayout(context);
        typeView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels,widthPixels*212/375));
        addView(typeView);

        meImage = new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(80,80).reWPMarge(35,35,0,0);
        meImage.setLayoutParams(wpLayout.getWPLayout());
        meImage.setBorderWidth(widthPixels*2/375);
        meImage.setBorderColor(Color.WHITE);
        meImage.setId(View.generateViewId());
        // Loads the user's avatar by account id and head URL; the trailing 2 is passed through to
        // getFatePathImage as given.
        setImageLoadWithOutAnim(meImage, WePrayUrl.getFatePathImage(wePrayUserItem.getAccountId(),wePrayUserItem.getWePrayHeadUrl(),2));
        typeView.addView(meImage);

        meName = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,widthPixels*100/375,ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(25,135,0,0);
        addTextView(typeView, meName, wpLayout.getWPLayout(),R.color.pray_end_image_txt, R.dimen.pray_end_image_name_size, Gravity.CENTER,wePrayUserItem.getNickName());

        status = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(72,24).reWPMarge(0,70,0,0).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(typeView, status, wpLayout.getWPLayout(),R.color.pray_end_status_txt, R.dimen.pray_end_status_size, Gravity.CENTER,getTextString(R.string.pray_end_status));
        setBgRes(status,R.drawable.status_bt);

        // The circle group is 150 by 80 with 10 and 2 as further sizes, all converted to pixels
        // with the same 375 base, and a white colour. updatePeopleInfo fills it with avatars.
        groupView = new CirCleGroupView(context,widthPixels*150/375,widthPixels*80/375,widthPixels*10/375,widthPixels*2/375,Color.WHITE);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(150,100).reWPMarge(0,25,0,0).reGravity(Gravity.END);
        groupView.setLayoutParams(wpLayout.getWPLayout());
        typeView.addView(groupView);

        name = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,widthPixels*150/375,ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0,135,0,0).reGravity(Gravity.END);
        addTextView(typeView, name, wpLayout.getWPLayout(),R.color.pray_end_image_txt, R.dimen.pray_end_image_name_size, Gravity.CENTER,"");

        scrollView = new SlowScrollView(context);
        // The scroll view is added after typeView, so it draws above the header. Its height is the
        // screen height less 69 and 50 design units; 50 matches the bottom bar's height.
        wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels - widthPixels*69/375 - widthPixels*50/375);
        scrollView.setLayoutParams(wpLayout.getWPLayout());
        addView(scrollView);

        detail = new FrameLayout(context);
        detail.setLayoutParams(new ViewGroup.LayoutParams(widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(detail);

        detailBg = new FrameLayout(context);
        // The card starts at 186 of the 212-unit header, so it overlaps the header's bottom 26
        // units and slides over the header when scrolled.
        wpLayout = new WPLayout(widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0,186,0,0);
        detailBg.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(detailBg,R.color.pray_end_detail_bg);
        detail.addView(detailBg);

        costTitle = new TextView(context);
        // costTitle and costNum share the same 216×50 bottom-left box: the title is left-aligned
        // with a left pad and the number is end-aligned with a right pad. The 160-wide submit
        // button takes the rest of the 375 width.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(216,50).reGravity(Gravity.BOTTOM);
        addTextView(this, costTitle, wpLayout.getWPLayout(),R.color.pray_end_cost_txt, R.dimen.pray_end_cost_size, Gravity.CENTER_VERTICAL,getTextString(R.string.pray_end_cost));
        setBgColor(costTitle,R.color.pray_end_cost_bg);
        costTitle.setPadding(widthPixels*25/375,0,0,0);

        costNum = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(216,50).reGravity(Gravity.BOTTOM);
        addTextView(this, costNum, wpLayout.getWPLayout(),R.color.pray_end_cost_num_txt, R.dimen.pray_end_cost_num_size, Gravity.END|Gravity.CENTER_VERTICAL,"");
        costNum.setPadding(0,0,widthPixels*25/375,0);

        submit = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(160,50).reGravity(Gravity.END|Gravity.BOTTOM);
        addTextView(this, submit, wpLayout.getWPLayout(),R.color.pray_next_txt, R.dimen.pray_next_size, Gravity.CENTER,getTextString(R.string.pray_end_post));
        setBgRes(submit, R.drawable.pray_btn_submit);

        lookArea = new FrameLayout(context);
        // The visibility and coupon rows both live in this 157-unit block, at offsets 8 and 78.5,
        // each 70 high.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,157).reWPMarge(0,0,0,0);
        lookArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(lookArea,R.color.pray_lookarea_bg);
        detailBg.addView(lookArea);

        lookList = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,70).reWPMarge(0,8,0,0);
        lookList.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(lookList,R.color.pray_bg);
        lookArea.addView(lookList);

        couponList = new FrameLayout(context);
        // reMarge takes pixels here: 157/750 of the width equals 78.5 on the 375 base, which
        // places the coupon row just below the visibility row (8 + 70 = 78).
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,70).reMarge(0,widthPixels*157/750,0,0);
        couponList.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(couponList,R.color.pray_bg);
        lookArea.addView(couponList);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,28).reWPMarge(0,157,0,0);
        addTextView(detailBg, title, wpLayout.getWPLayout(),R.color.pray_end_list_title_txt, R.dimen.pray_end_list_title_size, Gravity.CENTER_VERTICAL,getTextString(R.string.pray_end_list_title));
        setBgColor(title,R.color.pray_end_list_title_bg);
        title.setPadding(widthPixels*15/375,0,0,0);

        titleTime = new TextView(context);
        // Same box as the title, but end-aligned, so today's date appears at the right of the list
        // heading.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,28).reWPMarge(0,157,0,0);
        Calendar cal = Calendar.getInstance();
        // Uses the device's default locale and the current local time, giving a four-digit year,
        // two-digit month and two-digit day joined by hyphens.
        SimpleDateFormat dateFormat  =  new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormat.format(cal.getTime());
        addTextView(detailBg, titleTime, wpLayout.getWPLayout(),R.color.pray_end_list_title_txt, R.dimen.pray_end_list_title_size, Gravity.END|Gravity.CENTER_VERTICAL,formattedDate);
        titleTime.setPadding(0,0,widthPixels*15/375,0);

        typeList = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,70).reWPMarge(0,185,0,0);
        typeList.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(typeList,R.color.pray_bg);
        detailBg.addView(typeList);

        templeList = new FrameLayout(context);
        // 511/750 of the width equals 255.5 units, directly under the type row that spans 185 to
        // 255. The gift row follows at 326, and the message row at 793/750, which is 396.5 units.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,70).reMarge(0,widthPixels*511/750,0,0);
        templeList.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(templeList,R.color.pray_bg);
        detailBg.addView(templeList);

        giftList = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,70).reWPMarge(0,326,0,0);
        giftList.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(giftList,R.color.pray_bg);
        detailBg.addView(giftList);

        txtList = new FrameLayout(context);
        // Wrap-content height lets a long message grow the row; setEditTxt later measures that
        // growth to move the product list down.
        wpLayout = new WPLayout(widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT).reMarge(0,widthPixels*793/750,0,0);
        txtList.setLayoutParams(wpLayout.getWPLayout());
        // Keeps at least 100 units of height. setEditTxt applies the same floor, so the product
        // list never starts higher than 497 units.
        txtList.setMinimumHeight(widthPixels*100/375);

        setBgColor(txtList,R.color.pray_bg);
        detailBg.addView(txtList);

        prdouctDetailArea = new FrameLayout(context);
        // 497 = 397 + 100, the position of the product list when the message row is at its minimum
        // height. setEditTxt recalculates it.
        wpLayout = new WPLayout(widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0,497,0,0);
        prdouctDetailArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(prdouctDetailArea,R.color.pray_bg);
        detailBg.addView(prdouctDetailArea);
        wpLayout = new WPLayout(widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0,0,0,0);
        // Vertical list of per-person entries drawn inside prdouctDetailArea; it stays empty until
        // setNewPrayOrder installs an adapter.
        productList = new ZRecycler(context,prdouctDetailArea,wpLayout,ZRecycler.ZRecyclerItem.LINE_VER,0,false).setItemAnimator(new RVItemDecoration(1,widthPixels/750,getColor(R.color.pray_lookarea_bg),widthPixels/750) );

        // Runs after all row containers have been added, since it populates them.
        setItemContent();

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrder();
            }
        });

        // Both row taps only ask the host to open its own picker. With no listener set they do
        // nothing, and results come back through setLookValue and setCouponItem.
        lookList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onChangeListener != null) {
                    onChangeListener.callDialog();
                }
            }
        });

        couponList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onChangeListener != null) {
                    onChangeListener.callCoupon();
                }
            }
        });

        // Fade the header while the detail list scrolls
        scrollView.setScrollViewListener(new SlowScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Both branches compute the same alpha, 1.0 - 0.002·y clamped at 0.2. For example,
                // y = 200 gives 0.6 whether scrolling down or up, and y = 0 gives 1.0.
                int temp = y - oldy;
                if(temp > 0){
                    if(y >= 400){
                        typeView.setAlpha(0.2f);
                    }else {
                        typeView.setAlpha(1.0f - (y * 0.002f));
                    }
                }else{
                    if(y >= 400){
                        typeView.setAlpha(0.2f);
                    }else {
                        typeView.setAlpha(0.2f + ((400 - y) * 0.002f));
                    }
                }
            }
        });

    }

    /**
     * Adds an icon and text views to each row container. Text views in the same row use fixed left
     * offsets (70 or 82) so they clear the 24-unit icon placed at 20.
     */
    private void setItemContent(){
        couponIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(24,24).reWPMarge(20,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        couponIcon.setLayoutParams(wpLayout.getWPLayout());
        couponIcon.setId(View.generateViewId());
        setImageSrc(couponIcon,R.drawable.temple_icon_pray_info_gift);
        couponList.addView(couponIcon);

        couponTxt = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*70/375).reWPMarge(70,0,0,0);
        addTextView(couponList, couponTxt, wpLayout.getWPLayout(),R.color.pray_end_list_content_txt, R.dimen.pray_end_list_content_size, Gravity.CENTER_VERTICAL,getTextString(R.string.pray_end_coupon_title));

        couponNum = new TextView(context);
        // End-aligned with a right pad, so the coupon count or coupon title sits at the far right
        // of the row.
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*70/375).reGravity(Gravity.END);
        addTextView(couponList, couponNum, wpLayout.getWPLayout(),R.color.pray_end_list_content_value_txt,R.dimen.pray_end_list_content_size,Gravity.CENTER_VERTICAL,"");
        couponNum.setPadding(0,0,widthPixels*20/375,0);

        icon1 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(24,24).reWPMarge(20,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        icon1.setLayoutParams(wpLayout.getWPLayout());
        icon1.setId(View.generateViewId());
        setImageSrc(icon1,R.drawable.temple_icon_pray_info_location);
        typeList.addView(icon1);

        typeIcon = new ImageView(context);
        // The small type icon sits at 70 and the type text starts at 82, leaving the 10-unit icon
        // room before the label.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(10,10).reWPMarge(70,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        typeIcon.setLayoutParams(wpLayout.getWPLayout());
        typeList.addView(typeIcon);

        typeTxt = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*70/375).reWPMarge(82,0,0,0);
        addTextView(typeList, typeTxt, wpLayout.getWPLayout(),R.color.pray_end_list_content_txt, R.dimen.pray_end_list_content_size, Gravity.CENTER_VERTICAL,"");

        icon2 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(24,24).reWPMarge(20,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        icon2.setLayoutParams(wpLayout.getWPLayout());
        icon2.setId(View.generateViewId());
        setImageSrc(icon2,R.drawable.temple_icon_pray_info_point);
        templeList.addView(icon2);

        templeTxt = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*70/375).reWPMarge(70,0,0,0);
        addTextView(templeList, templeTxt, wpLayout.getWPLayout(),R.color.pray_end_list_content_txt, R.dimen.pray_end_list_content_size, Gravity.CENTER_VERTICAL,"");

        icon3 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(24,24).reWPMarge(20,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        icon3.setLayoutParams(wpLayout.getWPLayout());
        icon3.setId(View.generateViewId());
        setImageSrc(icon3,R.drawable.temple_icon_pray_info_gift);
        giftList.addView(icon3);

        giftTxt = new TextView(context);
        // The fixed 180-unit width keeps a long gift name from running into the price shown at the
        // row's end.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(180,70).reWPMarge(70,0,0,0);
        addTextView(giftList, giftTxt, wpLayout.getWPLayout(),R.color.pray_end_list_content_txt, R.dimen.pray_end_list_content_size, Gravity.CENTER_VERTICAL,"");

        giftNum = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*70/375).reGravity(Gravity.END);
        addTextView(giftList, giftNum, wpLayout.getWPLayout(),R.color.pray_end_list_content_costnum_txt, R.dimen.pray_end_list_content_costnum_size, Gravity.CENTER_VERTICAL,"");
        giftNum.setPadding(0,0,widthPixels*20/375,0);

        icon4 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(24,24).reWPMarge(20,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        icon4.setLayoutParams(wpLayout.getWPLayout());
        icon4.setId(View.generateViewId());
        setImageSrc(icon4,R.drawable.temple_icon_pray_info_visibility);
        lookList.addView(icon4);

        lookTxt = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*70/375).reWPMarge(70,0,0,0);
        addTextView(lookList, lookTxt, wpLayout.getWPLayout(),R.color.pray_end_list_content_txt, R.dimen.pray_end_list_content_size, Gravity.CENTER_VERTICAL,getTextString(R.string.pray_end_look_title));

        lookNum = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*70/375).reGravity(Gravity.END);
        // Starts with the label for iLook = 0, since setLookValue has not run yet.
        addTextView(lookList, lookNum, wpLayout.getWPLayout(),R.color.pray_end_list_content_value_txt,R.dimen.pray_end_list_content_size,Gravity.CENTER_VERTICAL,getLookValue());
        lookNum.setPadding(0,0,widthPixels*20/375,0);

        icon5 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(24,24).reWPMarge(20,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
        icon5.setLayoutParams(wpLayout.getWPLayout());
        icon5.setId(View.generateViewId());
        setImageSrc(icon5,R.drawable.temple_icon_pray_info_msn);
        txtList.addView(icon5);

        txtTxt = new TextView(context);
        // This 285-unit width must match the width used by the StaticLayout in setEditTxt, or the
        // measured height will differ from the drawn one.
        wpLayout = new WPLayout(widthPixels,375,widthPixels*285/375,ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(70,0,0,0);
        addTextView(txtList, txtTxt, wpLayout.getWPLayout(),R.color.pray_end_list_content_value_txt2, R.dimen.pray_end_list_content_size, Gravity.TOP,"");
        txtTxt.setPadding(0,widthPixels*14/375,0,widthPixels*14/375);
    }

    /**
     * Replaces the order targets. When isEdit is true, a new adapter built from the flags shows
     * them as an editable list. Otherwise the list collapses, but the targets are still kept for
     * addOrder.
     */
    public void setNewPrayOrder(ArrayList<WePrayUserItem> array,boolean isEdit,boolean isWord,boolean isBirthday,boolean isAddress,boolean deadEdit){
        // Cleared first so repeated calls replace the targets instead of appending duplicates.
        brNewPrayList.clear();
        for(int i = 0;i<array.size();i++){
            brNewPrayList.add(array.get(i));
        }
        // The adapter receives brNewPrayList itself, the same list addOrder serializes on submit.
        if(isEdit){
            adapter = new PrayProductRecyclerAdapter(context,brNewPrayList,isWord,isBirthday,isAddress,deadEdit,false,widthPixels);
            wpLayout = new WPLayout(widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0,0,0,0);
            productList.setLayoutVisible(wpLayout,0);
            productList.setAdapter(adapter);
        }else{
            // Height 0 and a second argument of 8 (the value of View.GONE) hide the list; the
            // other branch passes 0 (View.VISIBLE).
            wpLayout = new WPLayout(widthPixels,375,widthPixels,0).reWPMarge(0,0,0,0);
            productList.setLayoutVisible(wpLayout,8);
        }
    }

    /**
     * Sends the whole order in one request. The progress dialog cannot be cancelled and is closed
     * only by the success or error callback, which also stops the queue.
     */
    private void addOrder(){
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
        pDialog.setCancelable(false);
        pDialog.show();

        JSONArray jsonArray = new JSONArray();
        // One JSON object per target. Each put has its own try, so a failure on one field leaves
        // the other fields and targets in place.
        for(int i=0;i<brNewPrayList.size(); i++)
        {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("targetId", brNewPrayList.get(i).getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("targetName", brNewPrayList.get(i).getNickName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("addressContent", brNewPrayList.get(i).getAddress());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("birthdayContent", brNewPrayList.get(i).getBirthdayDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("realName", brNewPrayList.get(i).getUserName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("prayWord", brNewPrayList.get(i).getAbout());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("deathContent", brNewPrayList.get(i).getMoodLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        String targetArray = jsonArray.toString();
        String headUrl = "";
        // A head image URL is sent only for a single target whose account id is 0, taken from
        // getHeadUrl; in every other case it stays empty.
        if(brNewPrayList.size() == 1){
            if(brNewPrayList.get(0).getAccountId() == 0){
                headUrl = brNewPrayList.get(0).getHeadUrl() + "";
            }
        }
        // Picks the price to charge. With a coupon, couponItem's new total and ids are used and
        // haveCoupon is 1; without one, the gift total with coupon id "0", an empty card and 0.
        if (bCoupon){
            // Locale.US forces a dot decimal separator, so Double.parseDouble in the response
            // handler can read it back. For example, 12.5 becomes "12.50".
            couponTotalPrice = String.format(Locale.US, "%.2f", couponItem.getNewTotalPrice());
            couponId = couponItem.getCouponId()+"";
            couponCard = couponItem.getCouponCard()+"";
            haveCoupon = 1;
        }else{
            couponTotalPrice = String.format(Locale.US, "%.2f", giftTotalPrice);
            couponId = 0+"";
            couponCard = "";
            haveCoupon = 0;
        }
        // The request goes through the shared queue from WePraySystem, and both callbacks call
        // stop on that queue.
        RequestQueue queue = WePraySystem.getRequestQueue();

        // giftPrice+"" uses Java's default double text (30.0 gives "30.0"), while the total is
        // formatted to two decimals (90 gives "90.00").
        PrayStringRequest.addPrayOrderRequest request = new PrayStringRequest.addPrayOrderRequest(
                wePrayUserItem,
                typeId+"",
                templeId+"",
                giftItemId,
                giftId +"",
                giftName,
                iChoicePeople+"",
                giftPrice+"",
                String.format(Locale.US, "%.2f", giftTotalPrice)+"",
                contentTxt,
                targetArray,
                headUrl,
                iLook,
                couponTotalPrice,
                couponId,
                couponCard,
                haveCoupon,
                1,
                WePrayUrl.ADD_PRAY_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is dismissed before parsing, so a
                        // JSONException or an empty reply does not leave it on screen.
                        pDialog.dismiss();
                        if(!response.isEmpty()){
                            if(response.length() != 0){
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(response);
                                    // status arrives as a string and is parsed to an int; a
                                    // non-numeric value throws NumberFormatException, which this
                                    // catch block does not handle.
                                    int status = Integer.parseInt(obj.getString("status"));
                                    JSONObject dataObject = obj.getJSONObject("data");
                                    if(status == 200){
                                        // Each returned item becomes its own payment; the loop
                                        // runs once per order number in the reply.
                                        JSONArray arr = dataObject.getJSONArray("item");
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject o = arr.getJSONObject(i);
                                            int sn = Integer.parseInt(o.getString("order_sn"));
                                            String blessOrderId = o.getString("blessOrderId");
                                            // Without a listener, no OrderPayItem is built and
                                            // none of the broadcasts below are sent.
                                            if(onChangeListener != null) {
                                                OrderPayItem orderPayItem = new OrderPayItem();
                                                orderPayItem.setOrderType(1);
                                                orderPayItem.setSn(sn);
                                                orderPayItem.setOrderId(blessOrderId);
                                                orderPayItem.setProductName(giftName);
                                                if(bCoupon){
                                                    orderPayItem.setTotalPrice(Double.parseDouble(couponTotalPrice));
                                                }else{
                                                    orderPayItem.setTotalPrice(giftTotalPrice);
                                                }
                                                // Only when the order lock is not held: the order is
                                                // stored for payment, PAY_MONEY is broadcast, the
                                                // order id is kept for its detail page, and the MY
                                                // page is requested. orderPay is called either way.
                                                if(!WePraySystem.getOrderLock()){
                                                    WePraySystem.setOrderPay(orderPayItem);
                                                    Intent pay = new Intent("PAY_MONEY");
                                                    WePraySystem.getMyLocalBroadcastManager().sendBroadcast(pay);

                                                    WePraySystem.setPrayOrderDetail(orderPayItem.getOrderId());
                                                    Intent intent = new Intent("PAGE_CONTROL");
                                                    intent.putExtra("page", WePrayItemPage.MY.getValue());
                                                    WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
                                                }
                                                onChangeListener.orderPay();
                                            }
                                        }
                                    }
                                    else {
                                        // Any status other than 200 shows the send-failed alert
                                        // instead of starting payment.
                                        showNotSynchronize();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached after every success reply, including empty ones and ones that
                        // failed to parse.
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        queue.stop();
                    }
                });

        WePraySystem.sendRequestQueue(queue, request);

    }

    /**
     * Dismisses an earlier alert first, so repeated failures leave a single dialog on screen.
     */
    private void showNotSynchronize(){
        if(notSynchronizeDialog != null){
            notSynchronizeDialog.dismiss();
        }
        notSynchronizeDialog = new SweetAlertDialog(context, 1)
                .setTitleText(getTextString(R.string.pray_alert_send_title))
                .setContentText(getTextString(R.string.pray_alert_send_content))
                .setConfirmText(getTextString(R.string.pray_alert_send_yes));
        notSynchronizeDialog.show();
    }

    /**
     * Resets the header group, records the head count used by setGift and copies the people. bLeft
     * chooses between avatar images built from account data and a single head URL.
     */
    public void updatePeopleInfo(ArrayList<WePrayUserItem> array,boolean bLeft){
        groupView.removeAllViews();
        iChoicePeople = array.size();
        brPrayList.clear();
        for(int i=0;i<array.size();i++){
            brPrayList.add(array.get(i));
        }
        if(bLeft){
            name.setText(getTextString(R.string.pray_people_count) + array.size() + getTextString(R.string.pray_people_people));
            // Up to three avatars are shown. For five people the label reads count text + "5" +
            // people text, and only the first three avatars are drawn.
            if(array.size() >= 3){
                groupView.setCircleView(array.size(),WePrayUrl.getFatePathImage(array.get(0).getAccountId(),array.get(0).getWePrayHeadUrl(),2)
                        , WePrayUrl.getFatePathImage(array.get(1).getAccountId(),array.get(1).getWePrayHeadUrl(),2)
                        , WePrayUrl.getFatePathImage(array.get(2).getAccountId(),array.get(2).getWePrayHeadUrl(),2));
            }else if(array.size() == 2){
                groupView.setCircleView(array.size(),WePrayUrl.getFatePathImage(array.get(0).getAccountId(),array.get(0).getWePrayHeadUrl(),2)
                        , WePrayUrl.getFatePathImage(array.get(1).getAccountId(),array.get(1).getWePrayHeadUrl(),2),"");
            }else if(array.size() == 1){
                name.setText(array.get(0).getNickName());
                groupView.setCircleView(array.size(),WePrayUrl.getFatePathImage(array.get(0).getAccountId(),array.get(0).getWePrayHeadUrl(),2),"","");
            }
        }else {
            // In this mode only a lone person gets a name and a picture: their head URL if set,
            // otherwise the placeholder drawable. Any other count shows the placeholder with a
            // blank name.
            if(array.size() == 1){
                name.setText(array.get(0).getNickName());
                if(array.get(0).getHeadUrl().isEmpty()){
                    groupView.setCircleViewNull(R.drawable.login_img_people);
                }else{
                    groupView.setCircleViewNullString(array.get(0).getHeadUrl());
                }
            }else{
                name.setText("");
                groupView.setCircleViewNull(R.drawable.login_img_people);
            }
        }
        // Applied last, so an empty list blanks the label even in the bLeft branch, which would
        // otherwise show a count of 0.
        if(array.size() == 0){
            name.setText("");
        }
    }

    /**
     * i selects the icon source: 0 or more uses the item's icon, -1 uses the pray banner's icon,
     * and any lower value leaves the previous icon. The name and id are always taken from item.
     */
    public void setTypeName(WePrayPrayTypeItem item,int i){
        //typeTxt
        if(i >= 0){
            setImageLoad(typeIcon,WePrayUrl.getAppImage(item.getIcon()));
        }else if(i == -1){
            setImageLoad(typeIcon,WePrayUrl.getAppImage(WePraySystem.getPrayBanner().getIcon()));
        }
        typeTxt.setText(item.getName());
        typeId = item.getId();
    }

    /**
     * Stores the temple so getTempleId and getTempleName return what is displayed.
     */
    public void setTemple(int id,String txt){
        //templeTxt
        templeName = txt;
        templeTxt.setText(templeName);
        templeId = id;
    }

    public int getTempleId(){
        return templeId;
    }
    public String getTempleName(){
        return templeName;
    }

    /**
     * price must be a numeric string, because Double.parseDouble throws on anything else. The
     * total uses iChoicePeople as it stands at this call.
     */
    public void setGift(int id,String name,String price,String uid){
        //giftTxt
        giftId = id;
        giftItemId = uid;
        giftName = name;
        giftPrice = Double.parseDouble(price);
        // Rounds by formatting and parsing again. For example, 0.1 × 3 = 0.30000000000000004
        // becomes "0.30" and then 0.3, and 19.99 × 3 gives 59.97.
        giftTotalPrice = Double.parseDouble(String.format(Locale.US, "%.2f", giftPrice*iChoicePeople));
        giftTxt.setText(name);
        // The unit price is shown with default double text (e.g. 30.0), while the total below is
        // shown with two decimals.
        giftNum.setText(getTextString(R.string.pray_end_cost_unit) + giftPrice);
        // Overwrites the bottom-bar total with the gift total, even if a coupon price was shown
        // there before.
        costNum.setText(getTextString(R.string.pray_end_cost_unit) + String.format("%.2f", giftTotalPrice));
    }

    public double getTotalPrice(){
        return giftTotalPrice;
    }

    public int getTotalPeople(){
        return iChoicePeople;
    }
    /**
     * Shows the message, measures its height, and moves the product list to sit right under the
     * message row.
     */
    public void setEditTxt(String txt){
        //txtTxt
        contentTxt = txt;
        txtTxt.setText(contentTxt);

        TextPaint textPaint = txtTxt.getPaint();

        // Measured at 285 units, the same width as txtTxt, with a line-spacing multiplier of 1.0
        // and 1.8 extra pixels per line.
        StaticLayout staticLayout = new StaticLayout(contentTxt, textPaint,
                widthPixels*285/375, Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.8F, false);
        textHeight = staticLayout.getHeight() + txtTxt.getPaddingTop() + txtTxt.getPaddingBottom();  // 高度

        // Clamped to the row's 100-unit minimum height. For example, at widthPixels 750 with
        // 28-pixel pads, a 60-pixel text gives 116, which is raised to 200.
        if(textHeight < widthPixels*100/375){
            textHeight = widthPixels*100/375;
        }
        // 397 units is where the message row starts. Continuing the example, the margin becomes
        // 794 + 200 = 994 pixels.
        wpLayout = new WPLayout(widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT).reMarge(0,widthPixels*397/375 + textHeight,0,0);
        prdouctDetailArea.setLayoutParams(wpLayout.getWPLayout());
    }

    /**
     * Returns the card to the top; the scroll listener then restores the header's alpha.
     */
    public void setEndView(){
        scrollView.scrollTo(0,0);
    }

    /**
     * Stores the choice sent with the order and refreshes the row label.
     */
    public void setLookValue(int value){
        iLook = value;
        lookNum.setText(getLookValue());
    }

    /**
     * Values other than 0, 1 and 2 give an empty label.
     */
    public String getLookValue(){
        if(iLook == 0){
            return getTextString(R.string.pray_end_look_content1);
        }else if(iLook == 1){
            return getTextString(R.string.pray_end_look_content2);
        }else if(iLook == 2){
            return getTextString(R.string.pray_end_look_content3);
        }
        return "";
    }

    /**
     * Set by the host; a null listener makes the row taps do nothing and skips payment hand-off
     * after an order.
     */
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener listener){
        this.onChangeListener = listener;
    }

    /**
     * callDialog comes from the visibility row, callCoupon from the coupon row, and orderPay after
     * each order returned by the server.
     */
    public interface OnChangeListener {
        void callDialog();
        void callCoupon();
        void orderPay();
    }

    /**
     * Stored so setCouponItem can bring the count text back when the coupon is removed.
     */
    public void setCouponNum(int x) {
        iCouponNum = x;
        couponNum.setText(iCouponNum + getTextString(R.string.coupon_title_canuse));
    }

    /**
     * item must not be null. An id of -1 means no coupon: the count and the gift total are
     * restored. Any other id shows the coupon title and its reduced total.
     */
    public void setCouponItem(WePrayCouponItem item) {
        couponItem = item;
        // couponItem is kept in both cases, but addOrder reads it only while bCoupon is true.
        if(item.getId() == -1){
            bCoupon = false;
            couponNum.setText(iCouponNum + getTextString(R.string.coupon_title_canuse));
            costNum.setText(getTextString(R.string.pray_end_cost_unit) + String.format("%.2f", giftTotalPrice));
        }else{
            bCoupon = true;
            couponNum.setText(item.getCouponTitle());
            costNum.setText(getTextString(R.string.pray_end_cost_unit) + String.format("%.2f", item.getNewTotalPrice()));
        }
    }
}
