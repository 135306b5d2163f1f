/*
 * Shows new prayer items in a list inside a scroll view, and loads further pages over the network
 * when the user scrolls to the bottom. Each response appends parsed items to pItem, the same list
 * the adapter reads, then notifies the adapter and grows the list's height. That is why the
 * constructor creates the adapter before the first request. bGet stays true while a request is
 * outstanding, so scrolling does not start a second one.
 */
package com.talriro.wepraymain.newpray;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayPrayItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymain.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPrayView extends WePrayFrameLayout implements WeprayStringRequest {
    SlowScrollView scrollView;
    ZRecycler newPray;
    NewPrayListRecyclerAdapter adapter;
    FrameLayout mainArea;

    /**
     * Shared with the adapter by reference; only the response callback appends to it.
     */
    private ArrayList<WePrayPrayItem> pItem = new ArrayList<>();
    int nowHeight = 0;
    /**
     * Count of items the adapter has already been told about; the next response inserts from this
     * index.
     */
    int nowItem = 0;
    boolean bGet = false;
    public NewPrayView(Context context) {
        super(context);

        pItem.clear();

        scrollView = new SlowScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);

        mainArea = new FrameLayout(context);
        FrameLayout.LayoutParams s = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mainArea.setLayoutParams(s);
        scrollView.addView(mainArea);

        wpLayout = new WPLayout(widthPixels, 375,
                -1, -1);
        newPray = new ZRecycler(context, mainArea, wpLayout,
                ZRecycler.ZRecyclerItem.LINE_VER, 1, false).setBgColor(R.color.mainpage_newPray_list_bg);

        // Must run before getNewPray, because the response callback calls
        // adapter.notifyItemRangeInserted on this adapter.
        getGridNewPray();
        // Both values are 0 here, since pItem was just cleared and nothing has loaded yet.
        nowItem = pItem.size();
        getNewPray(pItem.size());

        scrollView.setScrollViewListener(new SlowScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The last child is mainArea, the only view added to the scroll view. diff is 0
                // when its bottom meets the visible bottom, for example bottom 2020, height 1000
                // and scrollY 1020.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                // Load the next page once scrolled to the bottom
                if (diff == 0 && WePraySystem.getConnectStatus() && !bGet) {
                    getNewPray(pItem.size());
                }
            }
        });

        setMobclickAgentLog("IN_HOME");
        // nowHeight is 0 here unless a response has already been handled; each handled response
        // sets the minimum height again.
        mainArea.setMinimumHeight(nowHeight);
        addView(scrollView);
    }

    private void getNewPray(final int nowSize) {
        bGet = true;

        RequestQueue queue = WePraySystem.getRequestQueue();
        GetNewPrayRequest request = new GetNewPrayRequest(nowSize, 1, WePrayUrl.GET_NEW_PRAY_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first, so a non-200 status or a parse error still lets the next
                        // bottom scroll retry.
                        bGet = false;
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int status = Integer.parseInt(obj.getString("status"));
                                JSONObject dataObject = obj.getJSONObject("data");
                                if (status == 200) {
                                    JSONArray jsonArray = dataObject.getJSONObject("item").getJSONArray("newPray");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WePrayPrayItem item = new WePrayPrayItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        pItem.add(item);
                                    }
                                    // Each row is width * 100 / 375 tall plus its 1 px margins
                                    nowHeight = pItem.size() * (widthPixels * 100 / 375 + 2);
                                    // With widthPixels 750, 10 rows give 10 * (200 + 2) = 2020 px.
                                    // A second page of 10 then inserts at nowItem 10 with count 10
                                    // and raises nowHeight to 4040.
                                    adapter.notifyItemRangeInserted(nowItem, pItem.size() - nowItem);
                                    mainArea.setMinimumHeight(nowHeight);
                                    // the list inside the scroll view lays out only the rows its own height holds
                                    newPray.setLayoutVisible(new WPLayout(widthPixels, 375, -1, nowHeight), VISIBLE);
                                    // Recorded only after notifying, so the next page's insert
                                    // starts after these rows.
                                    nowItem = pItem.size();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The queue is stopped on both the success and the error path once this
                        // request finishes.
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bGet = false;
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, request);
    }

    private void getGridNewPray() {
        adapter = new NewPrayListRecyclerAdapter(context, pItem, widthPixels);
        newPray.setAdapter(adapter);
        adapter.setOnItemClickListener(new NewPrayListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes pItem, the same list the adapter draws its rows from.
                if(onChangeListener != null) onChangeListener.onItemClick(pItem.get(position));
            }
        });
    }

    OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onItemClick(WePrayPrayItem pItem);
    }
}
