/*
 * Shows a coupon picker screen: a top bar, a scrolling list of coupons and a bottom select button,
 * stacked by a StructureView. startGetCoupon stores the order's total, person count, temple id and
 * category id. It seeds the list with a placeholder for using no coupon and posts a Volley
 * request, and the response appends the parsed coupons and calls setAdapter. setAdapter marks each
 * coupon usable or not against the stored order, reports the usable count, sorts usable coupons
 * first, binds the list and then calls clearCoupon, which picks a default selection. The list and
 * the selected index iChoice are shared by these steps and by the click handlers, which report
 * back through OnChangeListener.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.R;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayCouponItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driven from outside: set the listener and the coupon type, then call startGetCoupon; the rest of
 * the loading flow runs from the network response.
 */
public class CouponStructure extends WePrayFrameLayout implements WeprayStringRequest {
    /**
     * Callbacks to the host: OnBack forwards the top bar's back press, OnSelect gives the item at
     * iChoice when the bottom button is pressed, OnSelectInit gives the default pick made by
     * clearCoupon, and updateCard gives the number of usable real coupons counted by setAdapter.
     */
    public interface OnChangeListener {
        void OnBack();
        void OnSelect(WePrayCouponItem couponItem);
        void OnSelectInit(WePrayCouponItem couponItem);
        void updateCard(int tempNum);
    }
    /**
     * Vertical list built inside center; it gets an adapter only once a response has been handled.
     */
    ZRecycler listView;
    /**
     * Coupons in display order; index 0 starts as the placeholder with id -1, and after sorting it
     * stays first because it is usable and Collections.sort is stable.
     */
    ArrayList<WePrayCouponItem> wePrayCoupon = new ArrayList<>();
    /**
     * Created anew on each setAdapter call and null before the first one, which is why clearCoupon
     * checks it before notifying.
     */
    CouponListAdapter adapter;

    //OverallNavBar.
    CouponControl couponControl;
    //Coupon select button.
    FrameLayout select;
    TextView selectTitle;
    FrameLayout center;
    StructureView main;
    private OnChangeListener onChangeListener;

    /**
     * Sent as the first argument of the coupon request, so setCoupinType must be called before
     * startGetCoupon to take effect.
     */
    int iType=0;
    /**
     * Order total set by startGetCoupon; it is the value compared with each coupon's min and max
     * and the base for functions 1 and 2.
     */
    double dTotalPrice=0;
    /**
     * Person count from startGetCoupon; function 3 coupons need exactly 1.
     */
    int iTotalPerson=0;
    /**
     * Compared with a coupon's temple id when that id is not empty.
     */
    int templeId=0;
    /**
     * Compared with a coupon's category id when that id is not empty.
     */
    int categoryId=0;
    /**
     * Index into wePrayCoupon of the selected item; 0 means the placeholder once the list is
     * sorted.
     */
    int iChoice=0;

    /**
     * Builds the view tree; widthPixels, wpLayout and context come from the base class. Each new
     * WPLayout replaces the shared wpLayout field, so each view must take its params right after
     * the matching assignment.
     */
    public CouponStructure(Context c){
        super(c);

        couponControl= new CouponControl(context);


        //Select Coupon Control.
        select= new FrameLayout(context);
        wpLayout= new WPLayout(widthPixels, 375, -1, -1);
        select.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(select, R.color.coupon_select_bg);
        //Center Item.
        center =new FrameLayout(context);
        wpLayout= new WPLayout(widthPixels, 375, -1, -1);
        center.setLayoutParams(wpLayout.getWPLayout());
        //Select Coupon Text.
        selectTitle= new TextView(context);
        wpLayout= new WPLayout(widthPixels, 375, -1, -1);
        // addTextView places selectTitle inside select, so the whole bottom button shows the
        // title.
        addTextView(select, selectTitle, wpLayout.getWPLayout(), R.color.coupon_select_title_txt, R.dimen.coupon_select_title_txt_size, Gravity.CENTER, getTextString(R.string.coupon_select_title));

        //Whole Main Structure Position.
        main= new StructureView(context, StructureView.TRADITION);
        // Top, center and bottom slots take the bar, the list holder and the select button.
        main.addTop(couponControl);
        main.addCenter(center);
        main.addBottom(select);
        setBgColor(main, R.color.coupon_bg);
        addView(main);

        // Only forwards the back press; no state changes here.
        couponControl.setOnChangeListener(new CouponControl.OnChangeListener() {
            @Override
            public void OnBack() {
                if(onChangeListener != null)
                    onChangeListener.OnBack();
            }
        });
        // Sends the currently selected item, which may be the placeholder. The list must not be
        // empty here: before startGetCoupon runs it holds nothing, and get(0) would throw
        // IndexOutOfBoundsException.
        select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener != null)
                    onChangeListener.OnSelect(wePrayCoupon.get(iChoice));
            }
        });

        //EmptyRecycler.
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        // The recycler lives inside center and stays empty until setAdapter gives it an adapter.
        listView= new ZRecycler(context, center, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true);
    }

    /**
     * Re-checks every real coupon against the stored order values with the same rules as
     * setAdapter but without counting, then picks the default selection. Items whose function is
     * not 1, 2 or 3 keep their current canUse and newTotalPrice. The list must hold at least one
     * item, since get(iChoice) runs even when no coupon is usable.
     */
    public void clearCoupon()
    {
        for(int i=0;i<wePrayCoupon.size(); i++){
            // Skips the placeholder, so it stays usable and its new total is never set here.
            if(wePrayCoupon.get(i).getId() != -1) { //Check the coupon id.
                // Function 1 multiplies by the discount (100.00 at 0.9 gives 90.0), function 2
                // subtracts the drop value, so a total of 100.00 with drop value 15.5 gives 84.5.
                // The total must lie between min and max inclusive. A set
                // category id and a set temple id must each equal the stored one, and an empty id
                // matches any. Failing any rule leaves canUse false and newTotalPrice 0.
                if(wePrayCoupon.get(i).getCouponFunction()==1 || wePrayCoupon.get(i).getCouponFunction()==2) {
                    if (dTotalPrice >= wePrayCoupon.get(i).getCouponMinAmount() && dTotalPrice <= wePrayCoupon.get(i).getCouponMaxAmount()){
                        if(wePrayCoupon.get(i).getCategoryId().isEmpty()){
                            if(wePrayCoupon.get(i).getTempleId().isEmpty()){
                                wePrayCoupon.get(i).setCanUse(true);
                                // The %.2f format with Locale.US rounds half up to two decimals
                                // and always writes a dot, so parseDouble reads it back in any
                                // device locale; 99.99 at 0.85 gives 84.9915, written as 84.99.
                                double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                            } else {
                                // A non-empty temple or category id must be a decimal integer,
                                // otherwise Integer.parseInt throws NumberFormatException.
                                if(templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())){
                                    wePrayCoupon.get(i).setCanUse(true);
                                    double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                    wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                } else {
                                    wePrayCoupon.get(i).setCanUse(false);
                                    wePrayCoupon.get(i).setNewTotalPrice(0);
                                }
                            }
                        } else {
                            if(categoryId== Integer.parseInt(wePrayCoupon.get(i).getCategoryId())){
                                if(wePrayCoupon.get(i).getTempleId().isEmpty()){
                                    wePrayCoupon.get(i).setCanUse(true);
                                    double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                    wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                } else {
                                    if(templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())){
                                        wePrayCoupon.get(i).setCanUse(true);
                                        double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                        wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                    } else {
                                        wePrayCoupon.get(i).setCanUse(false);
                                        wePrayCoupon.get(i).setNewTotalPrice(0);
                                    }
                                }
                            } else {
                                wePrayCoupon.get(i).setCanUse(false);
                                wePrayCoupon.get(i).setNewTotalPrice(0);
                            }
                        }
                    } else {
                        wePrayCoupon.get(i).setCanUse(false);
                        wePrayCoupon.get(i).setNewTotalPrice(0);
                    }
                } else if(wePrayCoupon.get(i).getCouponFunction()==3) {
                    // Any other person count, including 0, makes a function 3 coupon unusable
                    // before the amount and id checks run.
                    if (iTotalPerson == 1) {
                        if (dTotalPrice >= wePrayCoupon.get(i).getCouponMinAmount() && dTotalPrice <= wePrayCoupon.get(i).getCouponMaxAmount()) {
                            if (wePrayCoupon.get(i).getCategoryId().isEmpty()) {
                                if (wePrayCoupon.get(i).getTempleId().isEmpty()) {
                                    wePrayCoupon.get(i).setCanUse(true);
                                    double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                    wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                } else {
                                    if (templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())) {
                                        wePrayCoupon.get(i).setCanUse(true);
                                        double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                        wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                    } else {
                                        wePrayCoupon.get(i).setCanUse(false);
                                        wePrayCoupon.get(i).setNewTotalPrice(0);
                                    }
                                }
                            } else {
                                if (categoryId == Integer.parseInt(wePrayCoupon.get(i).getCategoryId())) {
                                    if (wePrayCoupon.get(i).getTempleId().isEmpty()) {
                                        wePrayCoupon.get(i).setCanUse(true);
                                        double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                        wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                    } else {
                                        if (templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())) {
                                            wePrayCoupon.get(i).setCanUse(true);
                                            double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                            wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                        } else {
                                            wePrayCoupon.get(i).setCanUse(false);
                                            wePrayCoupon.get(i).setNewTotalPrice(0);
                                        }
                                    }
                                } else {
                                    wePrayCoupon.get(i).setCanUse(false);
                                    wePrayCoupon.get(i).setNewTotalPrice(0);
                                }
                            }
                        } else {
                            wePrayCoupon.get(i).setCanUse(false);
                            wePrayCoupon.get(i).setNewTotalPrice(0);
                        }
                    } else {
                        wePrayCoupon.get(i).setCanUse(false);
                        wePrayCoupon.get(i).setNewTotalPrice(0);
                    }
                }
            }
        }

        // Picks the first usable real coupon: iChoice stays 0 until a usable one sets it, and
        // after that the iChoice==0 test blocks further changes. With usable items at 0 (the
        // placeholder), 1 and 2, iChoice becomes 1. With none usable it stays 0, the placeholder.
        iChoice=0;
        for(int i=0;i<wePrayCoupon.size(); i++){
            if(wePrayCoupon.get(i).getId() != -1) { //Check the coupon id.
                if(wePrayCoupon.get(i).getCanUse() && iChoice==0)
                    iChoice= i;
            }
        }
        // Clears every flag first so exactly one item ends up selected, as the list click handler
        // also does.
        for(int i=0;i<wePrayCoupon.size(); i++){
            wePrayCoupon.get(i).setSelect(false);
        }
        wePrayCoupon.get(iChoice).setSelect(true);

        // Before the first response there is no adapter, so the changes stay in memory only.
        if(adapter != null)
            adapter.notifyDataSetChanged();

        // Reports the default pick, which is the placeholder when no real coupon fits the order.
        if(onChangeListener != null)
            onChangeListener.OnSelectInit(wePrayCoupon.get(iChoice));
    }

    public void setOnChangeListener(OnChangeListener Listener) {
        onChangeListener=Listener;
    }


    /**
     * Only stores the type; it is read when startGetCoupon builds the request.
     */
    public void setCoupinType(int type)
    {
        iType= type;
    }
    /**
     * Resets the list and the selection right away, then loads coupons asynchronously; until the
     * response arrives, wePrayCoupon holds only the placeholder.
     */
    public void startGetCoupon(double totalPrice, int TotalPerson, final int TempleId, final int CategoryId)
    {
        // Stored so the eligibility checks can read them when the response arrives.
        templeId= TempleId;
        categoryId= CategoryId;

        wePrayCoupon.clear();
        iChoice=0;
        // Just for empty when user not used coupon.
        WePrayCouponItem item= new WePrayCouponItem();
        // Id -1 is how every loop here tells the placeholder from real coupons; it is usable and
        // selected, so the default is no coupon.
        item.setId(-1);
        item.setCanUse(true);
        item.setSelect(true);
        wePrayCoupon.add(item);

        dTotalPrice= totalPrice;
        iTotalPerson= TotalPerson;
        // The same queue object is stopped in both the success and the error callback once this
        // request finishes.
        final RequestQueue queue= WePraySystem.getRequestQueue();
        // Passes the coupon type, the literal 1 and the coupon endpoint as given.
        getMyCouponRequest postRequest = new getMyCouponRequest(iType, 1, WePrayUrl.GET_COUPON,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and setAdapter, leaving only the placeholder
                        // and no listener calls.
                        if (!response.isEmpty()&&response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // status arrives as a string and is parsed to an int; a missing
                                // status or data key throws JSONException, caught below, so
                                // setAdapter does not run.
                                int status = Integer.parseInt(obj.getString("status"));
                                JSONObject dataObject = obj.getJSONObject("data");
                                // Any status other than 200 adds no coupons but still reaches
                                // setAdapter, so the list shows only the placeholder.
                                if(status==200){
                                    JSONArray jsonArray= dataObject.getJSONArray("item");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A bad entry is skipped on its own, so the other coupons
                                        // still load.
                                        try {
                                            WePrayCouponItem item = new WePrayCouponItem();
                                            item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                            wePrayCoupon.add(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                setAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        WePraySystem.sendRequestQueue(queue, postRequest);
    }
    /**
     * Runs from the response callback once the list is filled. It applies the same eligibility
     * rules as clearCoupon and also counts usable real coupons in tempNum; the placeholder and
     * items with other function values are not counted.
     */
    private void setAdapter()
    {
        int tempNum=0;
        for(int i=0;i<wePrayCoupon.size(); i++){
            if(wePrayCoupon.get(i).getId() != -1) { //Check the coupon id.
                // Same checks as clearCoupon for functions 1 and 2: a function 2 coupon with drop
                // value 20, min 30, max 500 and both ids empty, on a 50.00 total, becomes usable
                // with a new total of 30.0.
                if(wePrayCoupon.get(i).getCouponFunction()==1 || wePrayCoupon.get(i).getCouponFunction()==2) {
                    if(dTotalPrice >= wePrayCoupon.get(i).getCouponMinAmount() && dTotalPrice <= wePrayCoupon.get(i).getCouponMaxAmount()) {
                        if(wePrayCoupon.get(i).getCategoryId().isEmpty()){
                            if(wePrayCoupon.get(i).getTempleId().isEmpty()){
                                wePrayCoupon.get(i).setCanUse(true);
                                double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                // Counted only when marked usable, here and in each usable branch
                                // below.
                                tempNum++;
                            } else {
                                if(templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())) {
                                    wePrayCoupon.get(i).setCanUse(true);
                                    double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                    wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                    tempNum++;
                                } else {
                                    wePrayCoupon.get(i).setCanUse(false);
                                    wePrayCoupon.get(i).setNewTotalPrice(0);
                                }
                            }
                        } else {
                            if(categoryId== Integer.parseInt(wePrayCoupon.get(i).getCategoryId())){
                                if(wePrayCoupon.get(i).getTempleId().isEmpty()){
                                    wePrayCoupon.get(i).setCanUse(true);
                                    double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                    wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                    tempNum++;
                                } else {
                                    if(templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())) {
                                        wePrayCoupon.get(i).setCanUse(true);
                                        double newTotal= wePrayCoupon.get(i).getCouponFunction()==1 ? dTotalPrice*wePrayCoupon.get(i).getDiscound() : dTotalPrice-wePrayCoupon.get(i).getDropValue();
                                        wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                        tempNum++;
                                    } else {
                                        wePrayCoupon.get(i).setCanUse(false);
                                        wePrayCoupon.get(i).setNewTotalPrice(0);
                                    }
                                }
                            } else {
                                wePrayCoupon.get(i).setCanUse(false);
                                wePrayCoupon.get(i).setNewTotalPrice(0);
                            }
                        }
                    } else {
                        wePrayCoupon.get(i).setCanUse(false);
                        wePrayCoupon.get(i).setNewTotalPrice(0);
                    }
                } else if(wePrayCoupon.get(i).getCouponFunction()==3) {
                    // Function 3 again needs exactly one person, and its new total is the
                    // drop-down price.
                    if(iTotalPerson == 1) {
                        if (dTotalPrice >= wePrayCoupon.get(i).getCouponMinAmount() && dTotalPrice <= wePrayCoupon.get(i).getCouponMaxAmount()) {
                            if (wePrayCoupon.get(i).getCategoryId().isEmpty()) {
                                if (wePrayCoupon.get(i).getTempleId().isEmpty()) {
                                    wePrayCoupon.get(i).setCanUse(true);
                                    double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                    wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                    tempNum++;
                                } else {
                                    if (templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())) {
                                        wePrayCoupon.get(i).setCanUse(true);
                                        double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                        wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                        tempNum++;
                                    } else {
                                        wePrayCoupon.get(i).setCanUse(false);
                                        wePrayCoupon.get(i).setNewTotalPrice(0);
                                    }
                                }
                            } else {
                                if (categoryId == Integer.parseInt(wePrayCoupon.get(i).getCategoryId())) {
                                    if (wePrayCoupon.get(i).getTempleId().isEmpty()) {
                                        wePrayCoupon.get(i).setCanUse(true);
                                        double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                        wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                        tempNum++;
                                    } else {
                                        if (templeId == Integer.parseInt(wePrayCoupon.get(i).getTempleId())) {
                                            wePrayCoupon.get(i).setCanUse(true);
                                            double newTotal= wePrayCoupon.get(i).getDropDownPrice();
                                            wePrayCoupon.get(i).setNewTotalPrice(Double.parseDouble(String.format(Locale.US, "%.2f", newTotal)));
                                            tempNum++;
                                        } else {
                                            wePrayCoupon.get(i).setCanUse(false);
                                            wePrayCoupon.get(i).setNewTotalPrice(0);
                                        }
                                    }
                                } else {
                                    wePrayCoupon.get(i).setCanUse(false);
                                    wePrayCoupon.get(i).setNewTotalPrice(0);
                                }
                            }
                        } else {
                            wePrayCoupon.get(i).setCanUse(false);
                            wePrayCoupon.get(i).setNewTotalPrice(0);
                        }
                    } else {
                        wePrayCoupon.get(i).setCanUse(false);
                        wePrayCoupon.get(i).setNewTotalPrice(0);
                    }
                }
            }
        }

        // Reported before sorting; the count leaves out the placeholder, so 0 means no real coupon
        // fits.
        if(onChangeListener != null)
            onChangeListener.updateCard(tempNum);

        // Usable items go first: !canUse maps usable to false, and Boolean.compare puts false
        // before true. The sort is stable, so the placeholder at index 0 stays first and server
        // order holds within each group.
        Collections.sort(wePrayCoupon, new Comparator<WePrayCouponItem>() {
            @Override
            public int compare(WePrayCouponItem o1, WePrayCouponItem o2) {
                return Boolean.compare(!o1.getCanUse(),!o2.getCanUse());
            }
        });

       // A new adapter each time, given the list plus the order total, person count and width.
       adapter = new CouponListAdapter(context, wePrayCoupon, dTotalPrice, iTotalPerson, widthPixels);
        listView.setAdapter(adapter);
        // Treats position as an index into wePrayCoupon, so it relies on the list being sorted
        // before binding and not reordered after.
        adapter.setOnViewItemClickListener(new CouponListAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick(View view, int position) {
                // Moves the single selection; the select button then sends this item.
                iChoice= position;
                for(int i=0;i<wePrayCoupon.size(); i++){
                    wePrayCoupon.get(i).setSelect(false);
                }
                wePrayCoupon.get(iChoice).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });
        // Runs after binding so the default pick is made on the sorted order and the new adapter
        // is refreshed.
        clearCoupon();


    }

}
