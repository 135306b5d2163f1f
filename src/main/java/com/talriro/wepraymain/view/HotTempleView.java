/*
 * Builds a temple block: a title band with two icons, a three-column grid filled from a server
 * reply, and a right-aligned "more" label. The constructor lays out every child inside one
 * FrameLayout. It then calls getHotTempleFromServer, which posts to GET_HOT_TEMPLE, fills tItem
 * from the reply and hands off to getGridTemple. getGridTemple installs the adapter and the item
 * clicks. tItem is shared by the adapter and the click handler, so a tapped position indexes the
 * same list the grid shows, and getViewHeight reports the block's height from the screen width
 * alone.
 */
package com.talriro.wepraymain.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayTempleItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymain.HotTempleRecyclerAdapter;
import com.talriro.wepraymain.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotTempleView extends WePrayFrameLayout implements AutoHeight{

    FrameLayout area;
    TextView title;
    ZRecycler hotTempleGrid;
    TextView more;
    ImageView leftIcon,rightIcon;
    private ArrayList<WePrayTempleItem> tItem = new ArrayList<>();
    HotTempleRecyclerAdapter adapter;
    /**
     * Grid padding is 10/750 of the screen width with integer division, e.g. 1080 px gives
     * 10800/750 = 14. Field initializers run after the super constructor returns, so widthPixels
     * must already be set by WePrayFrameLayout at that point or the padding is 0.
     */
    int heightRange = (widthPixels*10)/750;

    public HotTempleView(Context c) {
        super(c);

        area = new FrameLayout(context);
        // The area is 375 by 451 in WPLayout sizing; the 45-high title band plus the 406-high grid
        // below fill it exactly.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375, 451);
        area.setLayoutParams(wpLayout.getWPLayout());

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375, 45);
        addTextView(area, title, wpLayout.getWPLayout(),R.color.mainpage_temple_title_txt , R.dimen.mainpage_temple_title_size, Gravity.CENTER, getTextString(R.string.mainpage_temple_title));
        setBgColor(title, R.color.mainpage_temple_itembg);

        addView(area);


        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375, 406).reWPMarge(0,45,0,0);
        // The grid has three columns and sits 45 down so it starts under the title band;
        // heightRange pads all four sides.
        hotTempleGrid = new ZRecycler(context, area,wpLayout, ZRecycler.ZRecyclerItem.GRID, 3, false).setPadding(heightRange,heightRange,heightRange,heightRange);

        // The grid gets no adapter until a reply with status 200 is parsed; an error or bad JSON
        // leaves it empty.
        getHotTempleFromServer();


        leftIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(35,30).reWPMarge(115,7,0,0);
        leftIcon.setLayoutParams(wpLayout.getWPLayout());
        area.addView(leftIcon);
        setImageSrc(leftIcon, R.drawable.index_icon_temple_forhot);

        rightIcon = new ImageView(context);
        // End gravity with a 115 right margin mirrors the left icon's 115 left margin on either
        // side of the centred title.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(35,35).reWPMarge(0,7,115,0).reGravity(Gravity.END);
        rightIcon.setLayoutParams(wpLayout.getWPLayout());
        area.addView(rightIcon);
        setImageSrc(rightIcon, R.drawable.index_icon_end);

        more = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375, 45);
        // This 45-high label is added last and covers the whole title band, so its listener gets
        // taps anywhere on the band; the right padding of 12/375 of the width keeps the
        // end-aligned text off the edge.
        addTextView(area, more, wpLayout.getWPLayout(),R.color.mainpage_more_txt , R.dimen.mainpage_more_title_size, Gravity.END|Gravity.CENTER_VERTICAL, getTextString(R.string.mainpage_more_title));
        more.setPadding(0,0,(widthPixels*12)/375,0);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { gotoPage(WePrayItemPage.TEMPLE.getValue()); }
        });
    }


    //get 熱門宮廟
    private void getHotTempleFromServer(){
        // The list is cleared before each request so a repeat call does not append duplicates to
        // the list the adapter reads.
        tItem.clear();
        RequestQueue queue = WePraySystem.getRequestQueue();
        StringRequest req = new StringRequest(Request.Method.POST, WePrayUrl.GET_HOT_TEMPLE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.isEmpty() && s.length()!=0) {
                    try {
                        JSONObject oriObject = new JSONObject(s);
                        int status = Integer.parseInt(oriObject.getString("status"));
                        // data is fetched before the status check, so a reply without data throws
                        // JSONException and is dropped even when status is not 200.
                        JSONObject dataObject = oriObject.getJSONObject("data");
                        if (status == 200) {
                            JSONArray jsonArray = dataObject.getJSONArray("item");
                            for (int a = 0; a < jsonArray.length(); a++) {
                                WePrayTempleItem item = new WePrayTempleItem();
                                item.setAllInfoToArray(jsonArray.getJSONObject(a));
                                tItem.add(item);
                            }
                            getGridTemple();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both the success path and the error path stop the queue once this single request
                // finishes.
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

    //將宮廟資料套到宮廟格狀表上
    private void getGridTemple(){
        // A new adapter is built on each successful reply over tItem; the positions it reports are
        // used below as indexes into tItem.
        adapter = new HotTempleRecyclerAdapter(context,tItem, widthPixels);
        hotTempleGrid.setAdapter(adapter);

        adapter.setOnItemClickListener(new HotTempleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the tapped temple's id under the code 2001 before navigating; the "more"
                // label opens the same page without setting it.
                WePraySystem.setTempleAd(2001, tItem.get(position).getTempleId());
                gotoPage(WePrayItemPage.TEMPLE.getValue());
            }
        });

    }


    @Override
    public int getViewHeight(){ return (widthPixels*902)/750; }
}
