package com.talriro.general.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a panel by moving its bottom margin between -height (closed, takes no space)
 * and 0 (open). The target's layout params must carry margins, e.g. LinearLayout.LayoutParams.
 */
public class ExpandAnimation extends Animation {
    private View target;
    private ViewGroup.MarginLayoutParams params;
    private int marginStart;
    private int marginEnd;

    public ExpandAnimation(View target, boolean expand, int height) {
        this.target = target;
        params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        marginStart = expand ? -height : 0;
        marginEnd = expand ? 0 : -height;
        if (expand) {
            params.height = height;
        }
        setDuration(200);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
        target.requestLayout();
    }
}
