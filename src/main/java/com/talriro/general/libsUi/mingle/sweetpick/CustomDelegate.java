package com.talriro.general.libsUi.mingle.sweetpick;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * Shows the caller's own view as the panel, height pixels tall.
 */
public class CustomDelegate extends Delegate {

    /**
     * DuangLayoutAnimation: the panel overshoots as it slides up and springs back.
     */
    public enum AnimationType {
        DuangLayoutAnimation
    }

    private final View mContent;
    private final AnimationType mAnimationType;
    private final int mHeight;

    /**
     * dragEnable would let the panel be dragged taller; the panel here keeps the given height.
     */
    public CustomDelegate(View content, boolean dragEnable, AnimationType animationType, int height) {
        mContent = content;
        mAnimationType = animationType;
        mHeight = height;
    }

    @Override
    View createView(Context context) {
        mContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight, Gravity.BOTTOM));
        return mContent;
    }

    @Override
    Animation createShowAnimation() {
        Animation animation = super.createShowAnimation();
        if (mAnimationType == AnimationType.DuangLayoutAnimation)
            animation.setInterpolator(new OvershootInterpolator());
        return animation;
    }
}
