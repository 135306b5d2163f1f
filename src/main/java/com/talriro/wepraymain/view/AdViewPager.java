/*
 * Shows a swiping banner of ads loaded from a server, with a spinner behind it and a timer that
 * moves one page every five seconds. The constructor builds both views and sends the request. A
 * 200 reply fills adItem, and getViewPagerCreate turns it into pages, installs the adapter and a
 * page listener, then starts the timer through starPlay. With two or more ads, a copy of the last
 * ad is put in front and a copy of the first ad at the end, so the listener can jump silently
 * between copies and the strip seems to loop.
 */
package com.talriro.wepraymain.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayAdIntent;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayAdItem;
import com.talriro.general.libsUi.spinkit.style.FadingCircle;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymain.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewPager extends WePrayFrameLayout implements AutoHeight{
    private ViewPager viewPager;
    private ArrayList<View> viewList = new ArrayList<View>();
    private ArrayList<WePrayAdItem> adItem = new ArrayList<WePrayAdItem>();
    /**
     * Index into viewList, not into adItem; when padded, page 1 holds the first ad.
     */
    private int currentItem;//当前图片的索引号
    /**
     * Cleared while the user drags so the timer's tick does not move the page; set again on
     * settling or when a page is selected.
     */
    private boolean isAutoPlay;
    /**
     * Stays null unless starPlay found at least two ads; the attach and detach hooks test for
     * that.
     */
    Handler handler;
    ProgressBar progressBar;
    int type;
    /**
     * Number of parsed ads, set in getViewPagerCreate; the pager holds count + 2 pages when count
     * is above 1.
     */
    int count;

    public AdViewPager(final Context c, int type){
        super(c);
        this.type = type;

        // The spinner is added first, so the pager added after it is drawn over it in the same
        // area.
        progressBar = new ProgressBar(context);
        // The 375 by 187 size matches getViewHeight, which returns widthPixels * 187 / 375.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 187);
        progressBar.setLayoutParams(wpLayout.getWPLayout());
        FadingCircle fadingCircle = new FadingCircle();
        progressBar.setIndeterminateDrawable(fadingCircle);
        progressBar.setId(View.generateViewId());
        fadingCircle.setColor(Color.WHITE);
        addView(progressBar);

        viewPager = new ViewPager(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 187);
        setBgRes(viewPager, R.drawable.index_bg_ad);
        viewPager.setLayoutParams(wpLayout.getWPLayout());
        viewPager.setId(View.generateViewId());
        addView(viewPager);

        // The request is sent from the constructor, so the pager gets its adapter only when the
        // reply arrives.
        getViewPagerAdFromServer();
    }
    //显示的图片延迟任务5s切换一张图片
    private Runnable task = new Runnable() {
        public void run() { // 该任务运行在主线程中。
            if(isAutoPlay){
                // With count 3 the pages are 0 to 4, and this step maps 1→2, 2→3, 3→4 and 4→1.
                // Page 4 is the copy of the first ad, which the idle handler swaps for page 1 once
                // scrolling stops.
                currentItem = currentItem % (count + 1) + 1;
                viewPager.setCurrentItem(currentItem);
            }
            // Reposts itself even while isAutoPlay is false, so ticking goes on through a drag and
            // needs no restart; only removeCallbacks in the window hooks takes it off the queue.
            handler.postDelayed(task, 5000);
        }
    };
    //判断是否需要轮播

    private void starPlay(){
        // With zero or one ad there is nothing to rotate, so no Handler is made and the timer
        // never starts.
        if(count < 2){
            isAutoPlay = false;
        }else{
            isAutoPlay = true;
            handler = new Handler();
            handler.postDelayed(task, 5000);
        }
    }

    /**
     * Serves prebuilt page views by index. instantiateItem adds the stored view to the pager and
     * destroyItem removes it, so views are reused instead of rebuilt.
     */
    private class MyViewPagerAdAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        MyViewPagerAdAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是页卡
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { // 销毁view对象
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 返回view对象
            View view = mListViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() { // 获得size
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, since instantiateItem returns the view as the
            // key.
            return (arg0 == arg1);
        }
    }

    /**
     * Clears adItem first, then posts to one of two endpoints chosen by type; only the values 1
     * and 2 are mapped.
     */
    private void getViewPagerAdFromServer(){
        adItem.clear();
        final RequestQueue request = WePraySystem.getRequestQueue();
        String temp = "";
        if (type == 1){
            temp = WePrayUrl.GET_MAINPAGE_VIEWPAGER_AD;
        }else if(type == 2){
            temp = WePrayUrl.GET_MAINPAGE_VIEWPAGER_AD_CUS;
        }
        StringRequest getNewsStringRequest = new StringRequest(StringRequest.Method.POST, temp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        if(!res.isEmpty() && res.length() != 0) {
                            try{
                                JSONObject dataObject = new JSONObject(res);
                                // status comes as a string and is parsed to an int. data is read
                                // before the status check, so a reply without data falls into the
                                // JSONException branch and no pages are built.
                                int status = Integer.parseInt(dataObject.getString("status"));
                                JSONObject resBodyObject = dataObject.getJSONObject("data");
                                if (status == 200){
                                    JSONArray jsonArray = resBodyObject.getJSONArray("item");
                                    for(int i=0;i<jsonArray.length();i++){
                                        WePrayAdItem item = new WePrayAdItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        adItem.add(item);
                                    }
                                    // Pages are built only after every item parsed; an exception
                                    // halfway leaves the added items in adItem but builds no
                                    // pages.
                                    getViewPagerCreate();
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // The queue obtained for this call is stopped on success, on a failed
                        // parse and on a network error alike.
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
     * Builds the page views from adItem and wires the pager. With three ads A, B, C the pages 0 to
     * 4 show C, A, B, C, A: index 0 takes adItem[count - 1], index count + 1 takes adItem[0], and
     * the rest take adItem[i - 1]. One ad gives a single page; no ads give an empty adapter.
     */
    private void getViewPagerCreate(){
        count = adItem.size();
        if (count > 1){
            for (int i=0;i<count + 2;i++){
                final ImageView img = new ImageView(context);
                ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                img.setLayoutParams(imgParams);
                img.setId(View.generateViewId());
                if (i == 0){
                    setImageLoadWithCrash(img, WePrayUrl.getWebAdPathImageWithoutTime(adItem.get(count - 1).getAdvertisingPic()));
                    final WePrayAdItem item = adItem.get(count - 1);
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Intent types from 0 to 999 first pass the item to
                            // WePraySystem.setWebAd; every type then goes on to switchIntent.
                            if (item.getIntentType() >= 0 && item.getIntentType() < 1000) {
                                WePraySystem.setWebAd(item);
                            }
                            WePrayAdIntent.switchIntent(context,item);
                        }
                    });
                }else if (i == count + 1){
                    setImageLoadWithCrash(img, WePrayUrl.getWebAdPathImageWithoutTime(adItem.get(0).getAdvertisingPic()));
                    final WePrayAdItem item = adItem.get(0);
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getIntentType() >= 0 && item.getIntentType() < 1000) {
                                WePraySystem.setWebAd(item);
                            }
                            WePrayAdIntent.switchIntent(context,item);
                        }
                    });
                }else{
                    setImageLoadWithCrash(img, WePrayUrl.getWebAdPathImageWithoutTime(adItem.get(i - 1).getAdvertisingPic()));
                    final WePrayAdItem item = adItem.get(i - 1);
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getIntentType() >= 0 && item.getIntentType() < 1000) {
                                WePraySystem.setWebAd(item);
                            }
                            WePrayAdIntent.switchIntent(context,item);
                        }
                    });
                }
                viewList.add(img);
            }
        }else if (count == 1) {
            final ImageView img = new ImageView(context);
            ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            img.setLayoutParams(imgParams);
            img.setId(View.generateViewId());
            setImageLoadWithCrash(img, WePrayUrl.getWebAdPathImageWithoutTime(adItem.get(count-1).getAdvertisingPic()));
            final WePrayAdItem item = adItem.get(count-1);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getIntentType() >= 0 && item.getIntentType() < 1000) {
                        WePraySystem.setWebAd(item);
                    }
                    WePrayAdIntent.switchIntent(context, item);
                }
            });
            viewList.add(img);
        }
        viewPager.setAdapter(new MyViewPagerAdAdapter(viewList));
        // Page 1 is the first real ad when the list is padded.
        currentItem = 1;
        viewPager.setCurrentItem(currentItem);// 设置视图的状态与currentItem同步下。
        viewPager.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {//避免滚慢了后，刚滚入View中就进行了跳转的滚动位置，所以在onPageSelected里面去处理isAutoPlay参数。
                if(isAutoPlay == false){
                    isAutoPlay = true;
                }
            }
            //在滚到最后一张和第一张的时候，做了特殊处理。
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:// 什么都没做
                        // Once scrolling stops on a padding copy, jump without animation to the
                        // real page showing the same ad: page 0 goes to page count, and page count
                        // + 1 goes to page 1. With count 3, landing on 4 moves to 1. currentItem
                        // is then synced, so the timer continues from the page the user left.
                        if(viewPager.getCurrentItem() == 0){
                            viewPager.setCurrentItem(count, false);// 瞬间跳转到真正的最后一张
                        }else if(viewPager.getCurrentItem() == count + 1){// 到达最后一张,但是viewsize增1，故和vp.getAdapter().getCount()-1相同
                            viewPager.setCurrentItem(1, false);
                        }
                        currentItem = viewPager.getCurrentItem();
                        break;
                    case 1:// 开始滑动
                        // Dragging stops the timer from moving the page; the settling state and
                        // onPageSelected turn it back on.
                        isAutoPlay = false;
                        break;
                    case 2:// 松手后自动滑向目标页
                        isAutoPlay = true;
                        break;
                }
            }
        });

        // The timer starts only after the adapter and listener are in place.
        starPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach the timer restarts from a full five seconds; removing first keeps a single
        // pending task.
        if (handler != null) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public int getViewHeight() {
        // Example: widthPixels 1080 gives 1080 * 187 / 375 = 538 after integer division.
        return widthPixels * 187 / 375;
    }
}
