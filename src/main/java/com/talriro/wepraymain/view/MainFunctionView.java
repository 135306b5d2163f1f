/*
 * Lays out seven function icons in a two-row grid and turns each one into a navigation button. The
 * constructor positions every ImageView using pixel offsets computed from widthPixels. It then
 * attaches click listeners that prepare shared state in WePraySystem, open a loading page, and
 * report the click through updateClick. updateClick posts the button's numeric id to UPDDATE_AD,
 * and the reply never changes the view. getViewHeight matches the height of the two icon rows.
 */
package com.talriro.wepraymain.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymain.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFunctionView extends WePrayFrameLayout implements AutoHeight,WeprayStringRequest{

    final int iconWid = 112;
    ImageView mainPray,mainMoney,mainShop,mainFriends,mainTemple,mainWall,mainChoice;


    public MainFunctionView(Context c) {
        super(c);

        mainPray = new ImageView(context);
        // The first row starts with a half-width cell for prayer at the top left; each row is
        // widthPixels*112/375 tall, e.g. 1080 px gives 322.
        wpLayout = new WPLayout(widthPixels,375,(widthPixels*2)/4,(widthPixels*112)/375);
        mainPray.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(mainPray, R.drawable.index_icon_pray);
        addView(mainPray);

        mainMoney = new ImageView(context);
        // reMarge takes pixel offsets here, so the money icon starts at the half-way point and the
        // shop icon at three quarters, completing the first row.
        wpLayout = new WPLayout(widthPixels,375,(widthPixels)/4,(widthPixels*112)/375).reMarge((widthPixels*2)/4,0,0,0);
        mainMoney.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(mainMoney, R.drawable.index_icon_money);
        addView(mainMoney);

        mainShop = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,(widthPixels)/4,(widthPixels*112)/375).reMarge((widthPixels*3)/4,0,0,0);
        mainShop.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(mainShop, R.drawable.index_icon_shop);
        addView(mainShop);

        mainFriends = new ImageView(context);
        // In the second row each of the four icons is a quarter wide and pushed down by one row
        // height, with left offsets of 0, 1/4, 2/4 and 3/4 of the width.
        wpLayout = new WPLayout(widthPixels,375,(widthPixels)/4,(widthPixels*112)/375).reMarge(0,(widthPixels*112)/375,0,0);
        mainFriends.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(mainFriends, R.drawable.index_icon_friends);
        addView(mainFriends);

        mainTemple = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,(widthPixels)/4,(widthPixels*112)/375).reMarge((widthPixels)/4,(widthPixels*112)/375,0,0);
        mainTemple.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(mainTemple, R.drawable.index_icon_temple);
        addView(mainTemple);

        mainWall = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,(widthPixels)/4,(widthPixels*112)/375).reMarge((widthPixels*2)/4,(widthPixels*112)/375,0,0);
        mainWall.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(mainWall, R.drawable.index_icon_wall);
        addView(mainWall);

        mainChoice = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,(widthPixels)/4,(widthPixels*112)/375).reMarge((widthPixels*3)/4,(widthPixels*112)/375,0,0);
        mainChoice.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(mainChoice, R.drawable.index_icon_issue);
        addView(mainChoice);




        // Every listener follows the same order: set up WePraySystem state for the target, open
        // its loading page, then log the click. The ids sent are pray 1, temple 2, money 3, shop
        // 4, friends 5, wall 6 and issue 9.
        mainTemple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WePraySystem.setTempleAdInit();
                gotoPage(WePrayItemPage.TEMPLELOADING.getValue());
                updateClick(2);
            }
        });
        mainPray.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WePraySystem.setiPrayTypeInit();
                gotoPage(WePrayItemPage.PRAYLOADING.getValue());
                updateClick(1);
            }
        });
        mainShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WePraySystem.setShopInit();
                gotoPage(WePrayItemPage.SHOPLOADING.getValue());
                updateClick(4);
            }
        });
        mainFriends.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WePraySystem.setFriendsPageInit();
                gotoPage(WePrayItemPage.FATELOADING.getValue());
                updateClick(5);
            }
        });
        mainMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WePraySystem.setMoneyPageInit();
                gotoPage(WePrayItemPage.MONEYLOADING.getValue());
                updateClick(3);
            }
        });
        mainWall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wall opens after setShowDetailWall(false) rather than an init call.
                WePraySystem.setShowDetailWall(false);
                gotoPage(WePrayItemPage.WALLLOADING.getValue());
                updateClick(6);
            }
        });
        mainChoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The issue button sets no WePraySystem state before opening its page.
                gotoPage(WePrayItemPage.ISSUELOADING.getValue());
                updateClick(9);
            }
        });


    }

    /**
     * Static because it uses no instance fields. Each call gets a queue from WePraySystem, sends
     * one request carrying id as a decimal string, and stops that queue on either a reply or an
     * error.
     */
    private static void updateClick(int id){
        //記錄使用者點擊
        RequestQueue queue = WePraySystem.getRequestQueue();
        updateAdCpRequest req = new updateAdCpRequest(id+"", Request.Method.POST, WePrayUrl.UPDDATE_AD, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.isEmpty() && s.length()!=0) {
                    try {
                        JSONObject oriObject = new JSONObject(s);
                        // The parsed status and data are not kept; missing keys or malformed JSON
                        // raise JSONException, which is caught and printed.
                        Integer.parseInt(oriObject.getString("status"));
                        oriObject.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, req);
    }

    @Override
    public int getViewHeight(){ return (widthPixels*224)/375; }


}
