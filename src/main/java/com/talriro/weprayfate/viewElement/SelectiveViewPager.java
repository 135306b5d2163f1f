package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager that turns pages only when told to (setCurrentItem, e.g. from its tab strip). Finger
 * drags are left to the pages, so the card stack and the inner pagers get their horizontal swipes.
 */
public class SelectiveViewPager extends ViewPager {

    public SelectiveViewPager(Context context) {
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
