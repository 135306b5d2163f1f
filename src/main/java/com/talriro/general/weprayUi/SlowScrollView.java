package com.talriro.general.weprayUi;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to a listener and can scroll to a position over a
 * chosen time, slower than smoothScrollTo.
 */
public class SlowScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public SlowScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Animates scrollX and scrollY from where they are now to x and y in duration milliseconds.
     * ScrollView.scrollTo clamps each step, so a target past the content stops at its end.
     */
    public void smoothScrollToSlow(int x, int y, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("scrollX", x),
                PropertyValuesHolder.ofInt("scrollY", y));
        animator.setDuration(duration);
        animator.start();
    }

    public interface ScrollViewListener {
        void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
