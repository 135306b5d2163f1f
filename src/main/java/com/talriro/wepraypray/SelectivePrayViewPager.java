package com.talriro.wepraypray;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The step pager of the pray flow. Steps change only through setCurrentItem after a step's checks
 * pass, so finger swipes never turn a page (they would skip the checks and leave the timeline
 * behind).
 */
public class SelectivePrayViewPager extends ViewPager {

    public SelectivePrayViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
