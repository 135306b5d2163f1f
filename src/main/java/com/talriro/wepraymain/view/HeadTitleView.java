/*
 * Builds a two-part header: a 45-unit strip that flips through text ads, and below it a 120-unit
 * horizontal list of image ads. The constructor lays out both areas, then fires two separate
 * requests. Each reply fills its own list and then builds its own part: the text views through
 * getFlipperHeadTitle and the list adapter through getGridHeadTitle. The replies can arrive in
 * either order. A tap in either part goes through the same intent-type check before switchIntent.
 */
package com.talriro.wepraymain.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayAdIntent;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayAdItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymain.HeadTitleGalleryRecyclerAdapter;
import com.talriro.wepraymain.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadTitleView extends WePrayFrameLayout implements AutoHeight{
    int heightRange = widthPixels * 30 / 750;
    ZRecycler headTitleGrid;
    HeadTitleGalleryRecyclerAdapter adapter;
    private ArrayList<WePrayAdItem> adItem_headTitle = new ArrayList<WePrayAdItem>();
    private ArrayList<WePrayAdItem> adItem_headTitle_img = new ArrayList<WePrayAdItem>();
    ViewFlipper viewFlipper=new ViewFlipper(context);

    public HeadTitleView(Context c){
        super(c);

        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375,45);
        viewFlipper.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(viewFlipper, R.drawable.index_bg_news);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.top_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.top_out));
        addView(viewFlipper);

        // The list sits below the flipper, 45 units down and 120 tall (95 plus 25); getViewHeight
        // adds these 120 to the flipper's 45.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375,95 + 25)
                .reWPMarge(0,45,0,0);
        headTitleGrid = new ZRecycler(context, this, wpLayout,ZRecycler.ZRecyclerItem.LINE_HOR, 0, false);

        // The two requests run independently, so either part may fill first.
        getFillperHeadTitleAdFromServer();
        getGridHeadTitleAdFromServer();
    }
    /**
     * Clears the text-ad list, posts to the text-ad endpoint, and on any non-empty reply builds
     * the flipper pages.
     */
    private void getFillperHeadTitleAdFromServer(){
        adItem_headTitle.clear();
        final RequestQueue request = WePraySystem.getRequestQueue();

        StringRequest getNewsStringRequest = new StringRequest(StringRequest.Method.POST, WePrayUrl.GET_MAINPAGE_HEADTITLE_AD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        if(!res.isEmpty() && res.length() != 0) {
                            try{
                                JSONObject dataObject = new JSONObject(res);
                                int status = Integer.parseInt(dataObject.getString("status"));
                                JSONObject resBodyObject = dataObject.getJSONObject("data");
                                if (status == 200){
                                    JSONArray jsonArray = resBodyObject.getJSONArray("item");
                                    for(int i=0;i<jsonArray.length();i++){
                                        WePrayAdItem item = new WePrayAdItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        adItem_headTitle.add(item);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // Runs for every non-empty reply, even when parsing failed or status
                            // was not 200; the flipper then shows whatever items were added before
                            // that point, possibly none.
                            getFlipperHeadTitle();
                        }
                        // Stopped on both the success path and the error path.
                        request.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                request.stop();
            }
        });

        WePraySystem.sendRequestQueue(request,getNewsStringRequest);
    }

    /**
     * Same flow as the text request but for image ads: it fills adItem_headTitle_img and builds
     * the list adapter.
     */
    private void getGridHeadTitleAdFromServer(){
        adItem_headTitle_img.clear();
        final RequestQueue request = WePraySystem.getRequestQueue();

        StringRequest getNewsStringRequest = new StringRequest(StringRequest.Method.POST, WePrayUrl.GET_MAINPAGE_HEADTITLE_AD_WITHIMG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        if(!res.isEmpty() && res.length() != 0) {
                            try{
                                JSONObject dataObject = new JSONObject(res);
                                int status = Integer.parseInt(dataObject.getString("status"));
                                JSONObject resBodyObject = dataObject.getJSONObject("data");
                                if (status == 200){
                                    JSONArray jsonArray = resBodyObject.getJSONArray("item");
                                    for(int i=0;i<jsonArray.length();i++){
                                        WePrayAdItem item = new WePrayAdItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        adItem_headTitle_img.add(item);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // As with the text ads, the adapter is built for any non-empty reply,
                            // even when the list is empty.
                            getGridHeadTitle();
                        }
                        request.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                request.stop();
            }
        });

        WePraySystem.sendRequestQueue(request,getNewsStringRequest);
    }

    /**
     * Adds one TextView per text ad to the flipper, then starts flipping at 2500 ms per item.
     */
    private void getFlipperHeadTitle(){
        for(int i=0; i<adItem_headTitle.size(); i++) {
            TextView textView = new TextView(context);
            wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setId(View.generateViewId());
            // Left padding is 180/750 of the width, which is 259 px at widthPixels 1080.
            textView.setPadding(widthPixels * 180 / 750, 0, 0, 0);
            final WePrayAdItem item = adItem_headTitle.get(i);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Intent types from 0 to 999 first pass the item to WePraySystem.setWebAd;
                    // every type then goes on to switchIntent.
                    if (item.getIntentType() >= 0 && item.getIntentType() < 1000) {
                        WePraySystem.setWebAd(item);
                    }
                    WePrayAdIntent.switchIntent(context,item);
                }
            });
            addTextViewInfoFlipper(viewFlipper,textView,wpLayout.getWPLayout(), R.color.mainpage_headerTitle_txt, R.dimen.mainpage_headerTitle_size, Gravity.CENTER_VERTICAL, ViewCreateHelper.getTextRealText(adItem_headTitle.get(i).getAdContent(),16));
        }
        // Interval and start run even when no text view was added.
        viewFlipper.setFlipInterval(2500);
        viewFlipper.startFlipping();
    }
    private void getGridHeadTitle(){
        adapter = new HeadTitleGalleryRecyclerAdapter(context, adItem_headTitle_img, widthPixels);
        headTitleGrid.setAdapter(adapter);
        adapter.setOnItemClickListener(new HeadTitleGalleryRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list object handed to the adapter, so the tapped row
                // maps to its item.
                if (adItem_headTitle_img.get(position).getIntentType() >= 0 && adItem_headTitle_img.get(position).getIntentType() < 1000) {
                    WePraySystem.setWebAd(adItem_headTitle_img.get(position));
                }
                WePrayAdIntent.switchIntent(context, adItem_headTitle_img.get(position));
            }
        });
    }

    @Override
    public int getViewHeight(){
        // Each term is divided on its own, so rounding happens twice: at 1080 px it gives 129 +
        // 345 = 474.
        return widthPixels * 45 / 375 + widthPixels * 120 / 375;
    }
}
