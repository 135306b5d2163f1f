/*
 * Builds the home screen as a vertical stack of section views inside a scroll view. The
 * constructor creates the scroll view and its single FrameLayout content area, then hands each
 * section to addContentView. That method places the section at the running height total nowHeight
 * and adds its height, so call order sets top-to-bottom order. Once every section is placed, the
 * content area's minimum height is set to that total. A scroll listener asks the last section to
 * add items whenever scrolling reaches the bottom and the connection check passes.
 */
package com.talriro.wepraymain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymain.view.AdViewPager;
import com.talriro.wepraymain.view.AutoHeight;
import com.talriro.wepraymain.view.HeadTitleView;
import com.talriro.wepraymain.view.HeartGalleryView;
import com.talriro.wepraymain.view.HotTempleView;
import com.talriro.wepraymain.view.MainFunctionView;
import com.talriro.wepraymain.view.NewPray;
import com.talriro.wepraymain.view.YourLikeView;

public class MainTest2 extends WePrayFrameLayout{

    SlowScrollView scrollView;
    FrameLayout mainArea;
    AdViewPager adViewPager;
    MainFunctionView mainFunctionView;
    HeadTitleView headTitleView;
    NewPray newPray;
    HotTempleView hotTempleView;
    HeartGalleryView heartGalleryView;
    AdViewPager adViewPager2;
    YourLikeView yourLikeView;
    int heightRange = 0;
    int nowHeight = 0;

    public MainTest2(Context c) {
        super(c);
        heightRange = widthPixels*30/ 750;
        setBgColor(this,R.color.mainpage_bg);
        scrollView = new SlowScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fill-viewport stretches the content area to at least the visible height when the
        // sections are shorter than the screen.
        scrollView.setFillViewport(true);
        mainArea = new FrameLayout(context);
        FrameLayout.LayoutParams s = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
        mainArea.setLayoutParams(s);
        scrollView.addView(mainArea);
        // Mainpage UI
        //광고
        adViewPager = new AdViewPager(context,1);
        addContentView(adViewPager,adViewPager);
       //기능화면
        mainFunctionView = new MainFunctionView(context);
        addContentView(mainFunctionView,mainFunctionView);
       //기도제목 헤드
        headTitleView = new HeadTitleView(context);
        addContentView(headTitleView,headTitleView);
        // 신규기도 뷰
        newPray = new NewPray(context);
        addContentView(newPray,newPray);
        // 인가사찰 추천 뷰
        hotTempleView = new HotTempleView(context);
        addContentView(hotTempleView,hotTempleView);
        // 대찬갤러리 뷰
        heartGalleryView = new HeartGalleryView(context);
        addContentView(heartGalleryView,heartGalleryView);
        // 광고 뷰2
        adViewPager2 = new AdViewPager(context,2);
        addContentView(adViewPager2,adViewPager2);
        //추천 뷰
        yourLikeView = new YourLikeView(context);
        addContentView(yourLikeView,yourLikeView);
        scrollView.setScrollViewListener(new SlowScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldX, int oldY) {
                // We take the last son in the scrollview
                View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
                // Gap between the content's bottom and the visible bottom edge; for example,
                // content bottom 3000, view height 1200 and scrollY 1800 give 0.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));
                // if diff is zero, then the bottom has been reached
                if (diff == 0) {
                    if(WePraySystem.getConnectStatus()) {
                        yourLikeView.addItem();
                    }
                }
            }
        });

        setMobclickAgentLog("IN_HOME");
        // 메인 영역의 최소 높이를 추가된 뷰들의 높이 합으로 설정한다.
        mainArea.setMinimumHeight(nowHeight);
        addView(scrollView);

    }

    /**
     * Sections reporting a height of 0 are not added and leave nowHeight unchanged. Any other
     * section lands at the current offset; for example, heights 300 then 200 put the second
     * section at 300 and the next one at 500.
     */
    private void addContentView(View view,AutoHeight autoHeight) {
        if(autoHeight.getViewHeight()!=0) {
            wpLayout = new WPLayout(widthPixels, 375, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).reMarge(0, nowHeight, 0, 0);
            view.setLayoutParams(wpLayout.getWPLayout());
            mainArea.addView(view);
            nowHeight += autoHeight.getViewHeight();
        }
    }
}
