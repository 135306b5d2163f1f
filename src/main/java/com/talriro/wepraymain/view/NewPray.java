/*
 * Shows a block of recent prayers: a title band with a "more" label over a two-column grid. The
 * constructor lays out the band and the grid. It then calls getNewPray, which posts to
 * GET_NEW_PRAY and reads data.item.newPray into pItem, after which getGridNewPray installs an
 * adapter over that list. Tapping the band calls setNewPrayList and opens the NEWPRAY page.
 * Tapping a grid cell first stores that prayer's bless order id and opens the same page, so the
 * page receives different state depending on where the user tapped.
 */
package com.talriro.wepraymain.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayPrayItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymain.NewPrayRecyclerAdapter;
import com.talriro.wepraymain.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPray extends WePrayFrameLayout implements AutoHeight,WeprayStringRequest {

    TextView title;
    ZRecycler newPray;
    TextView more;
    private ArrayList<WePrayPrayItem> pItem = new ArrayList<>();
    NewPrayRecyclerAdapter adapter;

    public NewPray(Context c) {
        super(c);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375 , 45);
        setBgRes(title,R.drawable.index_bg_new_pray);
        addTextView(this, title, wpLayout.getWPLayout(),R.color.mainpage_newPray_title_txt , R.dimen.mainpage_newPray_title_size, Gravity.CENTER, getTextString(R.string.mainpage_newpray_title));

        more = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375, 45);
        // This label overlaps the title band and has no listener of its own; a TextView is not
        // clickable by default, so taps on it fall through to the title's listener.
        addTextView(this, more, wpLayout.getWPLayout(),R.color.mainpage_newPray_title_txt , R.dimen.mainpage_more_title_size, Gravity.END|Gravity.CENTER_VERTICAL, getTextString(R.string.mainpage_more_title));
        more.setPadding(0,0,(widthPixels*12)/375,0);


        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375, 242).reWPMarge(0,45,0,0);
        // The grid sits 45 down under the band, is 242 high, has two columns and has its own
        // background color.
        newPray = new ZRecycler(context, this,wpLayout, ZRecycler.ZRecyclerItem.GRID, 2, false).setBgColor(R.color.mainpage_newPray_bg);
        // Until this request succeeds with status 200 the grid has no adapter; an error or a
        // malformed reply leaves it empty.
        getNewPray();


        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WePraySystem.setNewPrayList();
                gotoPage(WePrayItemPage.NEWPRAY.getValue());
            }
        });
    }

    private void getNewPray(){
        // The list is cleared first so the list the adapter reads holds only this reply's entries.
        pItem.clear();
        RequestQueue queue = WePraySystem.getRequestQueue();
        GetNewPrayRequest req = new GetNewPrayRequest(4, Request.Method.POST, WePrayUrl.GET_NEW_PRAY, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.isEmpty() && s.length()!=0) {
                    try {
                        JSONObject oriObject = new JSONObject(s);
                        int status = Integer.parseInt(oriObject.getString("status"));
                        JSONObject dataObject = oriObject.getJSONObject("data");
                        if (status == 200) {
                            // data.item is an object here, and the array sits under its newPray
                            // key.
                            dataObject = dataObject.getJSONObject("item");
                            JSONArray jsonArray = dataObject.getJSONArray("newPray");
                            for(int a=0;a<jsonArray.length();a++){
                                WePrayPrayItem item = new WePrayPrayItem();
                                item.setAllInfoToArray(jsonArray.getJSONObject(a));
                                pItem.add(item);
                            }
                            getGridNewPray();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The queue is stopped on both the success path and the error path once this one
                // request completes.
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

    private void getGridNewPray() {
        adapter = new NewPrayRecyclerAdapter(context,pItem, widthPixels);
        newPray.setAdapter(adapter);
        adapter.setOnItemClickListener(new NewPrayRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes pItem, the same list given to the adapter, so the stored order
                // id belongs to the tapped cell.
                WePraySystem.setNewPrayOrder(pItem.get(position).getBlessOrderId());
                gotoPage(WePrayItemPage.NEWPRAY.getValue());
            }
        });


    }


    @Override
    public int getViewHeight(){ return (widthPixels*575)/750; }


}
