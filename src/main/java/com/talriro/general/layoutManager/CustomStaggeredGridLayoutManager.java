/*
 * Staggered grid layout manager that reports no scrolling in either direction while its flag is
 * false, so the RecyclerView does not scroll it.
 */
package com.talriro.general.layoutManager;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager whose scrolling can be switched off. Orientation 1 is vertical, 0
 * horizontal.
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private boolean isScrollEnabled = true;

    /**
     * The superclass keeps the orientation, and its scroll checks answer true only along that axis
     * when the flag allows.
     */
    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
