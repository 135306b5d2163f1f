/*
 * List layout manager whose scroll checks both return false while the flag is off, so the
 * RecyclerView does not scroll it.
 */
package com.talriro.general.layoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose scrolling can be switched off, for lists nested in a scroll view.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * The flag starts true and is read on every scroll query, so it can be flipped at any time.
     */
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
